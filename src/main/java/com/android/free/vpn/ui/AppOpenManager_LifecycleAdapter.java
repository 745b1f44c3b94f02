package com.android.free.vpn.ui;

import g.p.e_2;
import g.p.f_2;
import g.p.k_2;
import g.p.p;

public class AppOpenManager_LifecycleAdapter implements e_2 {

    public final AppOpenManager owner;

    public AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
        this.owner = owner;
    }

    @Override
    public void a(k_2 source, f_2.a event, boolean onAny, p logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == f_2.a.ON_START) {
            if (hasLogger) {
                // Skip if onStart was already dispatched for this event
                Integer calls = logger.a.get("onStart");
                int mask = calls != null ? calls : 0;
                boolean alreadyCalled = (mask & 1) != 0;
                // Bit 1 marks onStart as called for this logger. Without a logger, every ON_START
                // calls it.
                logger.a.put("onStart", mask | 1);
                if (alreadyCalled) {
                    return;
                }
            }
            owner.onStart();
        }
    }
}
