/*
 * Coroutine body that sends one feedback report as an HTTP GET and ignores the reply. create
 * copies the issue and email into a new instance bound to the given scope, and invoke runs that
 * instance's invokeSuspend at once. invokeSuspend builds the URL from AppConfig.primaryUrl,
 * URL-encodes issue and email as UTF-8, adds AppConfig.channel as userId and os=1, then reads the
 * whole response. Any network or encoding error is printed and caught, so the coroutine always
 * completes with Unit.
 */
package app.vpn.config;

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
import java.net.URLEncoder;

@DebugMetadata(c = "com.android.free.vpn.util.VpnCfgManager$feedback$1", f = "VpnCfgManager.kt", l = {}, m = "invokeSuspend")
public final class SendFeedbackTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;

    public final String issue;
    public final String email;

    public SendFeedbackTask(String issue, String email, Continuation completion) {
        super(2, completion);
        this.issue = issue;
        this.email = email;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        SendFeedbackTask sendFeedbackTask = new SendFeedbackTask(this.issue, this.email, completion);
        sendFeedbackTask.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) sendFeedbackTask;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        return ((SendFeedbackTask) (Continuation) create(value, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        try {
            // String.valueOf turns a null issue or email into the text "null" before encoding.
            String reportUrl = AppConfig.primaryUrl + "/api/report?issue=" + URLEncoder.encode(String.valueOf(this.issue), "UTF-8")
                    + "&email=" + URLEncoder.encode(String.valueOf(this.email), "UTF-8") + "&userId=" + AppConfig.channel + "&os=1";
            URL url = new URL(reportUrl);
            // readBytes blocks on the network, so this must run on a dispatcher that allows
            // blocking I/O, not the Android main thread.
            byte[] bytes = TextStreamsKt.readBytes(url);
            new String(bytes, Charsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return Unit.INSTANCE;
    }
}
