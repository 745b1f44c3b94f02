/*
 * Routes lifecycle events to AppOpenManager. Only a specific ON_START event calls owner.onStart;
 * the any-event pass does not. When a MethodCallsLogger is given, it lets that call run at most
 * once per dispatch.
 */
package com.android.free.vpn.ui;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    public final AppOpenManager owner;

    public AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
        this.owner = owner;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The owner declares no ON_ANY handler, so the any-event pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (hasLogger) {
                // Skip if onStart was already dispatched for this event
                boolean alreadyCalled = !logger.approveCall("onStart", 1);
                // Without a logger, every ON_START calls it.
                if (alreadyCalled) {
                    return;
                }
            }
            owner.onStart();
        }
    }
}
