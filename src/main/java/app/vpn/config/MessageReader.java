/*
 * Sends a readMessage request for one message id to the primary server, in a coroutine body that
 * runs once per invoke. The id is fixed at construction and carried into each new instance by
 * create. The reply is read and decoded, and any exception is printed and swallowed, so the call
 * always completes with Unit.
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

@DebugMetadata(c = "com.android.free.vpn.util.VpnCfgManager$readMessages$1", f = "VpnCfgManager.kt", l = {}, m = "invokeSuspend")
public final class MessageReader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    // Final and copied by create, so every run built from this object asks for the same id.
    public final int id;

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            URL url = new URL(AppConfig.primaryUrl + "/api/readMessage?os=1&userId=" + AppConfig.channel + "&id=" + this.id);
            // Blocking read; errors from URL parsing or from the network end in the catch below.
            byte[] bytes = TextStreamsKt.readBytes(url);
            new String(bytes, Charsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Unit.INSTANCE;
    }

    public MessageReader(int id, Continuation completion) {
        super(2, completion);
        this.id = id;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        MessageReader messageReader = new MessageReader(this.id, completion);
        messageReader.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) messageReader;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> completion) {
        return ((MessageReader) (Continuation) create(coroutineScope, completion)).invokeSuspend(Unit.INSTANCE);
    }
}
