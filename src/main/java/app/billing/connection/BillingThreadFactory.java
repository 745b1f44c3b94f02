package app.billing.connection;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread "PlayBillingLibrary-N", with N counting 1, 2, 3 and so on. Everything else
 * about the thread comes from the default factory.
 */
public final class BillingThreadFactory implements ThreadFactory
{
    public final ThreadFactory defaultFactory;
    /**
     * Atomic, so threads created at the same time still get distinct numbers.
     */
    public final AtomicInteger threadCounter;
    
    @Override
    public final Thread newThread(Runnable r) {
        final Thread thread = defaultFactory.newThread(r);
        thread.setName("PlayBillingLibrary-" + threadCounter.getAndIncrement());
        return thread;
    }
    
    public BillingThreadFactory() {
        defaultFactory = Executors.defaultThreadFactory();
        threadCounter = new AtomicInteger(1);
    }
}
