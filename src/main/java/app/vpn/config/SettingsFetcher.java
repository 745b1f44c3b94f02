/*
 * Fetches settings for the AppConfig.channel user from the primary server and stores them under
 * pref_setting_cfg in transformed form. The reply's data field is first passed through
 * PriceFormatter.encode and then through PriceFormatter.encrypt with the channel as the second
 * argument. Failures in the request, the parse or the transform are printed and leave the stored
 * value as it was. invoke builds a new instance through create and runs it to completion without
 * suspending.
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

@DebugMetadata(c = "com.android.free.vpn.util.VpnCfgManager$getSettingCfg$1", f = "VpnCfgManager.kt", l = {}, m = "invokeSuspend")
public final class SettingsFetcher extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;

    @Override
    public final Object invokeSuspend(Object result) {
        // Empty after a failed request, so the block below is skipped.
        String response = "";
        try {
            URL url = new URL(AppConfig.primaryUrl + "/api/findSettings?userId=" + AppConfig.channel + "&os=1");
            byte[] bytes = TextStreamsKt.readBytes(url);
            response = new String(bytes, Charsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response.length() > 0) {
            // Parsed with the same result type as the search engine response; only its data field
            // is used. A body that doesn't parse keeps the stored settings too.
            try {
                SearchEngineResult searchEngineResult = new Gson().fromJson(response, SearchEngineResult.class);
                // encode runs on the data first and encrypt runs on its result, with
                // AppConfig.channel as the second argument; only this final string is stored.
                String encrypt = PriceFormatter.INSTANCE.encrypt(PriceFormatter.INSTANCE.encode(searchEngineResult.getData()), AppConfig.channel);
                VpnCfgManager.app.getDefaultDPreference().setPrefString("pref_setting_cfg", encrypt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Unit.INSTANCE;
    }

    public SettingsFetcher(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        SettingsFetcher settingsFetcher = new SettingsFetcher(completion);
        settingsFetcher.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) settingsFetcher;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> completion) {
        // Runs the whole fetch synchronously, since invokeSuspend always returns Unit.INSTANCE.
        return ((SettingsFetcher) (Continuation) create(coroutineScope, completion)).invokeSuspend(Unit.INSTANCE);
    }
}
