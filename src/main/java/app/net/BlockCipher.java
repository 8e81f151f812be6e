/*
 * Builds the lookup tables and round keys of AES-128 from a 16-byte key. The constructor first
 * fills sBox and the four rotated round tables for every byte value. It then expands the key into
 * 44 words with that sBox and groups them by four into roundKeys. multiply is the GF(2^8) product
 * both steps use.
 */
package app.net;

import java.util.ArrayList;
import java.util.List;

/**
 * AES-128 tables and key schedule. The S-box and the four round tables are computed here, and
 * roundKeys holds the 11 round keys as big-endian words.
 */
public final class BlockCipher {

    public final Integer[] sBox = new Integer[256];
    public final int[] table1 = new int[256];
    public final int[] table2 = new int[256];
    public final int[] table3 = new int[256];
    public final int[] table4 = new int[256];
    public List<int[]> roundKeys;

    /**
     * keys must hold at least 16 byte values; only the first 16 are used.
     */
    public BlockCipher(List<Integer> keys) {
        for (int x = 0; x < 256; ++x) {
            // Multiplicative inverse in GF(2^8), with 0 mapped to 0.
            int inverse = 0;
            for (int y = 1; x != 0 && y < 256; ++y) {
                if (multiply(x, y) == 1) {
                    inverse = y;
                    break;
                }
            }
            // AES affine step. For x = 1 the inverse is 1, the rotations XOR to 0x1f, and 0x1f ^
            // 0x63 gives 0x7c; x = 0 gives 0x63.
            int s = inverse ^ rotate(inverse, 1) ^ rotate(inverse, 2) ^ rotate(inverse, 3) ^ rotate(inverse, 4) ^ 0x63;
            sBox[x] = s;
            // Column (2s, s, s, 3s), from the high byte down to the low byte.
            int word = multiply(s, 2) << 24 | s << 16 | s << 8 | multiply(s, 3);
            table1[x] = word;
            // For s = 0x63, 2s is 0xc6 and 3s is 0xa5, so table1 holds 0xc66363a5 and table2 holds
            // 0xa5c66363.
            table2[x] = Integer.rotateRight(word, 8);
            table3[x] = Integer.rotateRight(word, 16);
            table4[x] = Integer.rotateRight(word, 24);
        }

        int[] w = new int[44];
        List<Integer> words = toWords(keys);
        for (int i = 0; i < 4; ++i) {
            w[i] = words.get(i);
        }
        int rcon = 1;
        for (int i = 4; i < 44; ++i) {
            int temp = w[i - 1];
            if (i % 4 == 0) {
                temp = Integer.rotateLeft(temp, 8);
                // The >>> shift keeps the top byte non-negative as an index, even when the word's
                // sign bit is set.
                temp = sBox[temp >>> 24] << 24 | sBox[temp >> 16 & 0xff] << 16 | sBox[temp >> 8 & 0xff] << 8 | sBox[temp & 0xff];
                temp ^= rcon << 24;
                // rcon runs 1, 2, 4 ... 0x80, then 0x1b and 0x36 through the reduction in
                // multiply.
                rcon = multiply(rcon, 2);
            }
            w[i] = w[i - 4] ^ temp;
        }

        roundKeys = new ArrayList<>();
        for (int round = 0; round < 11; ++round) {
            roundKeys.add(new int[]{w[round * 4], w[round * 4 + 1], w[round * 4 + 2], w[round * 4 + 3]});
        }
    }

    /**
     * Packs the first 16 byte values into 4 big-endian words.
     */
    public List<Integer> toWords(List<Integer> bytes) {
        ArrayList<Integer> words = new ArrayList<>();
        for (int i = 0; i < 16; i += 4) {
            words.add(bytes.get(i) << 24 | bytes.get(i + 1) << 16 | bytes.get(i + 2) << 8 | bytes.get(i + 3));
        }
        return words;
    }

    private static int multiply(int a, int b) {
        int result = 0;
        while (b != 0) {
            if ((b & 1) != 0) {
                result ^= a;
            }
            a <<= 1;
            if ((a & 0x100) != 0) {
                // Reduces by x^8 + x^4 + x^3 + x + 1 so that a stays below 256; multiply(0x80, 2)
                // gives 0x1b.
                a ^= 0x11b;
            }
            b >>= 1;
        }
        return result;
    }

    private static int rotate(int value, int shift) {
        // Correct for 8-bit values with a shift of 1 to 7; rotate(0x81, 1) gives 0x03.
        return (value << shift | value >> (8 - shift)) & 0xff;
    }
}
