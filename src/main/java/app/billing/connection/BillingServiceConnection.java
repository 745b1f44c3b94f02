package app.billing.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzd;
import com.google.android.gms.internal.play_billing.zzfv;

import app.purchase.BillingManager;
import app.purchase.BillingManager.ReconnectListener;

public final class BillingServiceConnection implements ServiceConnection
{
    public final BillingClientImpl client;
    public final Object lock;
    public ServiceListener listener;
    
    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        zzb.zzi("BillingClient", "Billing service connected.");
        this.client.service = zzd.zzo(binder);
        final BillingClientImpl client2 = this.client;
        // Runs the setup with a 30 second timeout; a null result means it could not be scheduled.
        if (client2.submitWithTimeout(new ConnectionSetupTask(this), 30000L, new TimeoutRunnable(this), client2.getHandler()) == null) {
            // Nothing was scheduled, so report the client's current connection result right away.
            this.notifyListener(this.client.getConnectionResult());
        }
    }
    
    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        zzb.zzj("BillingClient", "Billing service disconnected.");
        final BillingClientImpl client = this.client;
        final int zzb = zzfv.zzb;
        // The state is reset before taking the lock, so it does not wait on a listener callback
        // that holds it.
        client.service = null;
        client.connectionState = 0;
        synchronized (lock) {
            final ServiceListener listener = this.listener;
            if (listener != null) {
                // The listener must be a ReconnectListener; any other ServiceListener makes this
                // cast throw.
                BillingManager this$0 = ((ReconnectListener)listener).manager;
                // Reconnects only while serviceState is below 5, so at most five attempts are made
                // when the counter starts at 0.
                if (this$0.serviceState < 5) {
                    this$0.startConnection();
                    this$0 = ((ReconnectListener)listener).manager;
                    ++this$0.serviceState;
                }
            }
        }
    }
    
    public BillingServiceConnection(final BillingClientImpl client, final ServiceListener listener) {
        this.client = client;
        lock = new Object();
        this.listener = listener;
    }
    
    /**
     * Holds the same lock as onServiceDisconnected, so setup results and reconnects never run
     * their listener code at the same time.
     */
    public final void notifyListener(final BillingResult billingResult) {
        synchronized (lock) {
            final ServiceListener listener = this.listener;
            if (listener != null) {
                ((ReconnectListener)listener).onSetupFinished(billingResult);
            }
        }
    }
}
