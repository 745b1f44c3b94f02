/*
 * Downloads the navigation category list from the primary server and stores the reply body as it
 * is under pref_web_site. Nothing is parsed, so any non-empty body replaces the saved value, while
 * a failed or empty request leaves it untouched. invoke runs a new instance from create to
 * completion without suspending.
 */
package app.vpn.config;

import java.net.URL;

import app.config.AppConfig;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.android.free.vpn.util.VpnCfgManager$getWebSiteConfig$1", f = "VpnCfgManager.kt", l = {}, m = "invokeSuspend")
public final class WebSiteFetcher extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;

    @Override
    public final Object invokeSuspend(Object result) {
        // Stays empty when the request throws, which skips the write below.
        String response = "";
        try {
            URL url = new URL(AppConfig.primaryUrl + "/api/getNavCategory?os=1");
            byte[] bytes = TextStreamsKt.readBytes(url);
            response = new String(bytes, Charsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response.length() > 0) {
            // Stored verbatim as UTF-8 text, so readers of pref_web_site get exactly what the
            // server sent.
            VpnCfgManager.app.getDefaultDPreference().setPrefString("pref_web_site", response);
        }
        return Unit.INSTANCE;
    }

    public WebSiteFetcher(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each run gets a fresh instance; the scope is set here, but invokeSuspend does not use
        // it.
        WebSiteFetcher webSiteFetcher = new WebSiteFetcher(completion);
        webSiteFetcher.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) webSiteFetcher;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> completion) {
        return ((WebSiteFetcher) (Continuation) create(coroutineScope, completion)).invokeSuspend(Unit.INSTANCE);
    }
}
