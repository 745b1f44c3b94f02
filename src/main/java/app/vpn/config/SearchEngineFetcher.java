/*
 * Fetches the search engine setting from the primary server and stores the data field of the
 * parsed reply under pref_search_engine. A failed request leaves the response empty, which skips
 * parsing, so the saved value stays. invoke creates a fresh instance and runs invokeSuspend, which
 * never suspends and always returns Unit.
 */
package app.vpn.config;

import com.android.free.vpn.dto.SearchEngineResult;
import com.google.gson.Gson;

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

@DebugMetadata(c = "com.android.free.vpn.util.VpnCfgManager$getSearchEngine$1", f = "VpnCfgManager.kt", l = {}, m = "invokeSuspend")
public final class SearchEngineFetcher extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;

    @Override
    public final Object invokeSuspend(Object result) {
        // Stays empty if the request throws, which is what the length check below relies on.
        String response = "";
        try {
            URL url = new URL(AppConfig.primaryUrl + "/api/getSearchEngine?os=1");
            byte[] bytes = TextStreamsKt.readBytes(url);
            // Decoded as UTF-8 before being handed to Gson.
            response = new String(bytes, Charsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response.length() > 0) {
            // Only the data field of the parsed result is saved, under pref_search_engine. A body
            // that doesn't parse stores nothing either.
            try {
                SearchEngineResult searchEngineResult = new Gson().fromJson(response, SearchEngineResult.class);
                // A JSON literal null makes fromJson return null, and the resulting exception is
                // caught below, so nothing is stored.
                VpnCfgManager.app.getDefaultDPreference().setPrefString("pref_search_engine", searchEngineResult.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Unit.INSTANCE;
    }

    public SearchEngineFetcher(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        SearchEngineFetcher searchEngineFetcher = new SearchEngineFetcher(completion);
        // The scope is stored, but invokeSuspend never reads it.
        searchEngineFetcher.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) searchEngineFetcher;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> completion) {
        return ((SearchEngineFetcher) (Continuation) create(coroutineScope, completion)).invokeSuspend(Unit.INSTANCE);
    }
}
