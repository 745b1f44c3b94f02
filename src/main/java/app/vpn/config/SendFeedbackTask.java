package app.vpn.config;

import app.config.AppConfig;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * Coroutine body that sends issue and email as a GET request to primaryUrl + "/api/report". Any
 * failure is printed and swallowed, and the response body is read and discarded.
 */
@c.s.j.a.e_2(c = "com.android.free.vpn.util.VpnCfgManager$feedback$1", f = "VpnCfgManager.kt", l = {}, m = "invokeSuspend")
public final class SendFeedbackTask extends c.s.j.a.h_2 implements c.v.b.p<e.a.s, c.s.d<? super c.p>, Object> {
    public e.a.s scope;

    public final String issue;
    public final String email;

    public SendFeedbackTask(String issue, String email, c.s.d completion) {
        super(2, completion);
        this.issue = issue;
        this.email = email;
    }

    @Override
    public final c.s.d<c.p> b(Object value, c.s.d<?> completion) {
        SendFeedbackTask sendFeedbackTask = new SendFeedbackTask(this.issue, this.email, completion);
        sendFeedbackTask.scope = (e.a.s) value;
        return (c.s.d<c.p>) (c.s.d) sendFeedbackTask;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((SendFeedbackTask) this.b(value, (c.s.d<?>) completion)).d(c.p.a);
    }

    @Override
    public final Object d(Object result) {
        j.c.z.a.V2(result);

        try {
            // Both values are URL-encoded as UTF-8. String.valueOf turns a null into the text
            // "null". channel goes in as userId without encoding.
            String reportUrl = AppConfig.primaryUrl + "/api/report?issue=" + URLEncoder.encode(String.valueOf(this.issue), "UTF-8")
                    + "&email=" + URLEncoder.encode(String.valueOf(this.email), "UTF-8") + "&userId=" + AppConfig.channel + "&os=1";
            URL url = new URL(reportUrl);
            Charset charset = c.a0.b.a;
            byte[] bytes = c.u.d.b(url);
            new String(bytes, charset);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return c.p.a;
    }
}
