/*
 * Coroutine body that hands a file descriptor to another process over a filesystem-namespace Unix
 * local socket at socketPath, retrying with growing delays. create copies the captured service,
 * path and descriptor into a fresh instance and stores the scope. invoke ignores its arguments and
 * runs invokeSuspend on this instance directly. invokeSuspend blocks its thread with Thread.sleep
 * rather than suspending.
 */
package app.vpn;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.android.free.vpn.service.V2VpnService;

import kotlinx.coroutines.CoroutineScope;

import java.io.FileDescriptor;

@DebugMetadata(c = "com.android.free.vpn.service.V2VpnService$sendFd$1", f = "V2VpnService.kt", l = {}, m = "invokeSuspend")
public final class SendFileDescriptorTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object>
{
    // Set only by create; invoke leaves it untouched.
    public CoroutineScope scope;
    public final V2VpnService service;
    public final String socketPath;
    public final FileDescriptor descriptor;
    
    @Override
    public final Object invoke(final CoroutineScope coroutineScope, final Continuation<? super Unit> completion) {
        return invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Continuation<Unit> create(final Object o, final Continuation<?> completion) {
        final SendFileDescriptorTask task = new SendFileDescriptorTask(service, socketPath, descriptor, completion);
        task.scope = (CoroutineScope) o;
        return (Continuation<Unit>) (Continuation) task;
    }
    
    @Override
    public final Object invokeSuspend(final Object o) {
        // The delay before each try is 1000 ms shifted left by attempt: 1, 2, 4, 8, 16, 32, 64 s.
        // Failure at attempt 6 exits, so there are at most 7 tries and 127 s of sleeping,
        // including a 1 s wait before the first try.
        int attempt = 0;
        // Retries with a doubling delay until the descriptor has been sent or the attempts run out.
        while (true) {
            try {
                Thread.sleep(1000L << attempt);
                final LocalSocket localSocket = new LocalSocket();
                try {
                    localSocket.connect(new LocalSocketAddress(socketPath, LocalSocketAddress.Namespace.FILESYSTEM));
                    // The descriptor travels as ancillary data with the next write, so the single
                    // byte below is what carries it.
                    localSocket.setFileDescriptorsForSend(new FileDescriptor[] { descriptor });
                    localSocket.getOutputStream().write(42);
                } catch (Throwable t) {
                    // Closes the failed socket and rethrows to the outer catch, which counts the
                    // attempt. An interrupted sleep is also counted as a failed attempt.
                    localSocket.close();
                    throw t;
                }
                localSocket.close();
                break;
            }
            catch (Exception ex) {
                if (attempt > 5) {
                    break;
                }
                attempt++;
            }
        }
        // Returns Unit whether or not the descriptor was sent, so callers get no failure signal.
        return Unit.INSTANCE;
    }
    
    public SendFileDescriptorTask(final V2VpnService service, final String socketPath, final FileDescriptor descriptor, final Continuation completion) {
        // Arity 2 matches the two parameters of the Function2 interface.
        super(2, completion);
        this.service = service;
        this.socketPath = socketPath;
        this.descriptor = descriptor;
    }
}
