/*
 * Second step of the NIS lookup. Invoked with the encrypted NIS in hex, it builds the query url
 * from that hex and the stored key response, then starts a new UrlFetchTask whose result goes to
 * outer.callback.
 */
package app.ui.dashboard.ads;

import app.net.UrlFetchTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Sends the encrypted NIS and the fetched key response to the lookup url. The answer, or null
 * when the fetch fails, goes to the outer callback.
 */
public final class StringResponseCallback extends Lambda<Unit> implements Function1<String, Unit> {

    public final DashboardKeyCallback outer;
    public final String response;

    public StringResponseCallback(DashboardKeyCallback outer, String response) {
        // Arity 1, matching Function1.
        super(1);
        this.outer = outer;
        this.response = response;
    }

    @Override
    public Unit invoke(String hex) {
        String url = "http://portal.example/beneficio/consulta?nis=" + hex + "&chave=" + response;
        new UrlFetchTask(outer.callback).execute(new String[]{url});
        return Unit.INSTANCE;
    }
}
