package app.billing.connection;

public final class TimeoutRunnable implements Runnable
{
    public final BillingServiceConnection connection;
    
    public TimeoutRunnable(final BillingServiceConnection connection) {
        this.connection = connection;
    }
    
    /**
     * Runs when setup misses its timeout. It clears the same fields onServiceDisconnected clears,
     * before the listener is told, so the listener sees the reset client.
     */
    @Override
    public final void run() {
        final BillingServiceConnection connection = this.connection;
        final BillingClientImpl client = connection.client;
        client.connectionState = 0;
        client.service = null;
        connection.notifyListener(BillingResults.SERVICE_TIMEOUT);
    }
}
