package app.vpn;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import c.s.j.a.e_2;
import c.s.j.a.h_2;
import c.v.b.p;
import c.v.c.k_2;

import com.android.free.vpn.service.V2VpnService;

import e.a.s;

import java.io.FileDescriptor;

/**
 * Sends a file descriptor over a local socket and retries the connection when it fails.
 */
@e_2(c = "com.android.free.vpn.service.V2VpnService$sendFd$1", f = "V2VpnService.kt", l = {}, m = "invokeSuspend")
public final class SendFileDescriptorTask extends h_2 implements p<s, c.s.d<? super c.p>, Object>
{
    public s scope;
    public final V2VpnService service;
    public final String socketPath;
    public final FileDescriptor descriptor;
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        final c.p unit = c.p.a;
        final c.s.d completion = (c.s.d) o2;
        k_2.d(completion, "completion");
        completion.getContext();
        final s coroutineScope = (s) o;
        return d(unit);
    }
    
    @Override
    public final c.s.d<c.p> b(final Object o, final c.s.d<?> completion) {
        k_2.d(completion, "completion");
        final SendFileDescriptorTask task = new SendFileDescriptorTask(service, socketPath, descriptor, completion);
        task.scope = (s) o;
        return (c.s.d<c.p>) (c.s.d) task;
    }
    
    @Override
    public final Object d(final Object o) {
        j.c.z.a.V2(o);
        int attempt = 0;
        // Retries with a doubling delay until the descriptor has been sent or the attempts run out.
        while (true) {
            try {
                // The wait comes before every try, including the first. Attempt 0 waits 1000 ms,
                // attempt 3 waits 8000 ms and attempt 6 waits 64000 ms.
                Thread.sleep(1000L << attempt);
                service.getPackageName();
                final LocalSocket localSocket = new LocalSocket();
                try {
                    // The path is a filesystem socket path, not an abstract-namespace name.
                    localSocket.connect(new LocalSocketAddress(socketPath, LocalSocketAddress.Namespace.FILESYSTEM));
                    localSocket.setFileDescriptorsForSend(new FileDescriptor[] { descriptor });
                    // A descriptor only travels together with ordinary data, so one byte is
                    // written to carry it.
                    localSocket.getOutputStream().write(42);
                } catch (Throwable t) {
                    j.c.z.a.A(localSocket, t);
                    throw t;
                }
                j.c.z.a.A(localSocket, null);
                break;
            }
            catch (Exception ex) {
                service.getPackageName();
                ex.toString();
                // Attempts 0 through 6 run, so there are 7 tries and up to 127 seconds of waiting
                // in total.
                if (attempt > 5) {
                    break;
                }
                attempt++;
            }
        }
        // Returns the same value whether or not the descriptor was sent.
        return c.p.a;
    }
    
    public SendFileDescriptorTask(final V2VpnService service, final String socketPath, final FileDescriptor descriptor, final c.s.d completion) {
        super(2, completion);
        this.service = service;
        this.socketPath = socketPath;
        this.descriptor = descriptor;
    }
}
