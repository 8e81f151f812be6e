/*
 * Turns a fetched response and the nis string into a 32-character hex token. A non-null response
 * is cut into chunks that form a hex key, and a BlockCipher is built from that key. The key's
 * first 16 byte values are XORed into the percent-decoded nis + "_nis_" values. That block is run
 * through the cipher's round keys, lookup tables and sBox, and the 16 result bytes go to a
 * StringResponseCallback as lowercase hex. A null response is forwarded to callback as null.
 */
package app.ui.dashboard.ads;

import app.net.BlockCipher;
import com.sample.app.ui.dashboard.DashboardFragment;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class DashboardKeyCallback extends Lambda<Unit> implements Function1<String, Unit> {

    public final DashboardFragment.PortalClient client;
    public final Function1 callback;
    public final String nis;

    public DashboardKeyCallback(DashboardFragment.PortalClient client, Function1 callback, String nis) {
        super(1);
        this.client = client;
        this.callback = callback;
        this.nis = nis;
    }

    @Override
    public Unit invoke(String response) {
        if (response != null) {
            // The StringResponseCallback keeps the original response and receives the finished hex
            // token.
            StringResponseCallback cb = new StringResponseCallback(this, response);
            if (client == null) {
                throw null;
            }

            if (nis == null) {
                Intrinsics.checkNotNullParameter(nis, "nis");
                throw null;
            }

            // The key is built from the 1st, 4th, 5th and 8th eight-character chunks of the response.
            Sequence match = new Regex(".{1,8}").findAll(response, 0);
            // For example, a 64-character response made of eight-character chunks A..H gives the
            // key AAAAAAAADDDDDDDDEEEEEEEEHHHHHHHH. Fewer than 57 characters means fewer than
            // eight chunks, and elementAt throws IndexOutOfBoundsException.
            String keyHex = ((MatchResult) SequencesKt.elementAt(match, 0)).getValue() + ((MatchResult) SequencesKt.elementAt(match, 3)).getValue()
                    + ((MatchResult) SequencesKt.elementAt(match, 4)).getValue() + ((MatchResult) SequencesKt.elementAt(match, 7)).getValue();
            String nisKey = nis + "_nis_";
            if (keyHex == null) {
                Intrinsics.checkNotNullParameter(keyHex, "keyHexa");
                throw null;
            }

            if (nisKey == null) {
                Intrinsics.checkNotNullParameter(nisKey, "nis");
                throw null;
            }

            // Splits the key into two-character pairs, each parsed as base 16. A full 32-character
            // key yields 16 values, and any non-hex pair throws NumberFormatException.
            Sequence matches = new Regex(".{1,2}").findAll(keyHex, 0);
            ArrayList bigKey = new ArrayList();
            ArrayList keys = new ArrayList();
            Iterator iterator = matches.iterator();

            int count;
            // Counts the pairs first, so the next loop knows how many values to parse.
            for (count = 0; iterator.hasNext(); ) {
                iterator.next();
                if (++count < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }

            for (int index = 0; index < count; ++index) {
                keys.add(Integer.parseInt(((MatchResult) SequencesKt.elementAt(matches, index)).getValue(), 16));
                // bigKey keeps at most the first 16 values. For a 32-character key it matches
                // keys.
                if (index < 16) {
                    bigKey.add(keys.get(index));
                }
            }

            // Percent-decode the NIS key into code points.
            ArrayList<Integer> decoded = new ArrayList<>();

            // A '%' followed by two hex digits becomes one value, so "%41" gives 65. Any other
            // character adds its code point. A '%' without two following characters makes
            // substring throw.
            for (int position = 0; position < nisKey.length(); ) {
                int next = position + 1;
                int codePoint = nisKey.codePointAt(position);
                if (Integer.valueOf(codePoint).equals(37)) {
                    String hexPair = nisKey.substring(next, next + 2);
                    Intrinsics.checkNotNullExpressionValue(hexPair, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                    decoded.add(Integer.parseInt(hexPair, 16));
                    next += 2;
                } else {
                    decoded.add(codePoint);
                }

                position = next;
            }

            BlockCipher blockCipher = new BlockCipher(keys);

            // decoded must hold at least 16 values, or set throws. Without '%' escapes, nis needs
            // at least 11 characters, because "_nis_" adds only 5. For example, 0x12 ^ 0x34 gives
            // 0x26.
            for (int index = 0; index < 16; ++index) {
                decoded.set(index, ((Number) bigKey.get(index)).intValue() ^ ((Number) decoded.get(index)).intValue());
            }

            Collection keySchedule = blockCipher.roundKeys;
            if (keySchedule == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_Ke");
                throw null;
            }

            // Round key 0 is used for the first XOR, keys 1 to rounds-1 for the middle rounds, and
            // key rounds for the last step. For example, 11 round keys give rounds = 10 and nine
            // middle rounds.
            int rounds = keySchedule.size() - 1;
            // From here state is four 32-bit words at indices 0 to 3.
            List state = blockCipher.toWords(decoded);

            for (int column = 0; column <= 3; ++column) {
                ArrayList words = (ArrayList) state;
                int value = ((Number) words.get(column)).intValue();
                List roundKeys = blockCipher.roundKeys;
                if (roundKeys == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("_Ke");
                    throw null;
                }
                words.set(column, value ^ ((int[]) roundKeys.get(0))[column]);
            }

            // Each new word takes the top byte of word column, the next byte of column+1, the next
            // of column+2 and the low byte of column+3, wrapping modulo 4. Results go into mixed
            // and replace state only after all four are built, because every column reads the
            // previous round's words.
            for (int round = 1; round < rounds; ++round) {
                Integer[] mixed = {0, 0, 0, 0};
                for (int column = 0; column <= 3; ++column) {
                    long value = blockCipher.table1[((Number) state.get(column)).intValue() >> 24 & 0xff]
                            ^ blockCipher.table2[((Number) state.get((column + 1) % 4)).intValue() >> 16 & 0xff]
                            ^ blockCipher.table3[((Number) state.get((column + 2) % 4)).intValue() >> 8 & 0xff]
                            ^ blockCipher.table4[((Number) state.get((column + 3) % 4)).intValue() & 0xff];
                    List roundKeys = blockCipher.roundKeys;
                    if (roundKeys == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("_Ke");
                        throw null;
                    }
                    // The long value is cast to int, which keeps its low 32 bits.
                    mixed[column] = (int) (value ^ ((int[]) roundKeys.get(round))[column]);
                }
                state = ArraysKt.toMutableList(mixed);
            }

            // The last step uses sBox instead of the four tables. Word column fills output bytes
            // 4*column to 4*column+3, high byte first, each XORed with the matching byte of the
            // last round key and masked to 0..255.
            Integer[] output = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            for (int column = 0; column < 4; ++column) {
                List roundKeys = blockCipher.roundKeys;
                if (roundKeys == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("_Ke");
                    throw null;
                }
                int key = ((int[]) roundKeys.get(rounds))[column];
                int offset = column * 4;
                output[offset] = (blockCipher.sBox[((Number) state.get(column)).intValue() >> 24 & 0xff].intValue() ^ key >> 24) & 0xff;
                output[offset + 1] = (blockCipher.sBox[((Number) state.get((column + 1) % 4)).intValue() >> 16 & 0xff].intValue()
                        ^ key >> 16) & 0xff;
                output[offset + 2] = (blockCipher.sBox[((Number) state.get((column + 2) % 4)).intValue() >> 8 & 0xff].intValue()
                        ^ key >> 8) & 0xff;
                output[offset + 3] = (blockCipher.sBox[((Number) state.get((column + 3) % 4)).intValue() & 0xff].intValue() ^ key)
                        & 0xff;
            }

            List encrypted = ArraysKt.toMutableList(output);
            ArrayList hexParts = new ArrayList();
            ArrayList bytes = (ArrayList) encrypted;
            int size = bytes.size();

            // Each byte becomes two lowercase hex digits, so 10 gives "0a" and 255 gives "ff". The
            // joined string has 32 characters.
            for (int index = 0; index < size; ++index) {
                int value = ((Number) bytes.get(index)).intValue();
                StringBuilder builder = new StringBuilder();
                builder.append("");
                builder.append("0123456789abcdef".charAt((value & 240) >> 4));
                String high = builder.toString();
                hexParts.add(high + "0123456789abcdef".charAt(value & 15));
            }

            cb.invoke(String.join("", hexParts));
        } else {
            callback.invoke(null);
        }
        return Unit.INSTANCE;
    }
}
