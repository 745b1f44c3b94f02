/*
 * Downloads the node list and makes it the active VPN line when applyConfig accepts it. The
 * request carries the user id, an otp derived from it, VpnCfgManager's signature hash and package
 * name, and the current time, and the reply is read whole as UTF-8. Failures are logged through
 * logEvent and leave the stored state alone. invoke calls create and then invokeSuspend, so each
 * run uses a new instance.
 */
package app.vpn.config;

import android.util.Base64;

import app.security.OtpGenerator;

import app.config.AppConfig;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

import java.net.URL;
import java.nio.charset.Charset;

@DebugMetadata(c = "com.android.free.vpn.util.VpnCfgManager$updateConfig$1", f = "VpnCfgManager.kt", l = {}, m = "invokeSuspend")
public final class ConfigUpdater extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;

    @Override
    public final Object invokeSuspend(Object result) {
        String response = "";
        try {
            // Falls back to AppConfig.channel when pref_user_id is unset; the same value feeds
            // both the otp and the userId parameter.
            String userId = VpnCfgManager.app.getDefaultDPreference().getPrefString("pref_user_id", AppConfig.channel);
            Charset charset = Charsets.UTF_8;
            byte[] bytes = userId.getBytes(charset);
            // Base64.DEFAULT output ends with a line break. The otp is derived from that exact
            // text.
            byte[] encode = Base64.encode(bytes, Base64.DEFAULT);
            String otp = OtpGenerator.generate(new String(encode, charset));
            long currentTimeMillis = System.currentTimeMillis();
            URL url = new URL(AppConfig.primaryUrl + "/api/downloadNodeList?userId=" + userId + "&os=1&otp=" + otp + "&signstr=" + VpnCfgManager.signatureHash + "&pkg=" + VpnCfgManager.packageName + "&time=" + currentTimeMillis + "&groupby=1");
            // Blocking read of the whole body; any URL or I/O exception jumps to the catch below.
            byte[] responseBytes = TextStreamsKt.readBytes(url);
            response = new String(responseBytes, charset);
        } catch (Exception e) {
            e.printStackTrace();
            // A null message is logged as an empty string.
            if (e.getLocalizedMessage() != null) {
                VpnCfgManager.INSTANCE.logEvent("download_node_fail", e.getLocalizedMessage());
            } else {
                VpnCfgManager.INSTANCE.logEvent("download_node_fail", "");
            }
            return Unit.INSTANCE;
        }
        if (response.length() > 0) {
            // Kept so it can be put back if applyConfig rejects the new list.
            String savedLine = VpnCfgManager.appConfig.getVpnLine();
            VpnCfgManager.appConfig.setVpnLine(response);
            // Section 0 and index -1 stay set whichever way applyConfig returns.
            VpnCfgManager.appConfig.setSection(0);
            VpnCfgManager.appConfig.setIndex(-1);
            // Only set after a non-empty download that applyConfig parsed, so it marks the last
            // successful fetch; a list that doesn't parse leaves the saved one.
            if (VpnCfgManager.INSTANCE.applyConfig(response)) {
                VpnCfgManager.app.getDefaultDPreference().setPrefLong("pref_last_init", System.currentTimeMillis());
                VpnCfgManager.INSTANCE.logEvent("download_node_success", "");
            } else {
                VpnCfgManager.appConfig.setVpnLine(savedLine);
            }
        } else {
            // An empty body is logged with a fixed reason, and nothing stored is changed.
            VpnCfgManager.INSTANCE.logEvent("download_node_fail", "response empty");
        }
        return Unit.INSTANCE;
    }

    public ConfigUpdater(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        ConfigUpdater configUpdater = new ConfigUpdater(completion);
        configUpdater.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) configUpdater;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> completion) {
        // invokeSuspend never suspends and always returns Unit.INSTANCE, so the download finishes
        // before invoke returns.
        return ((ConfigUpdater) (Continuation) create(coroutineScope, completion)).invokeSuspend(Unit.INSTANCE);
    }
}
