package app.purchase;

import app.vpn.config.VpnCfgManager.ClickEventCoroutine;
import i.d.a.f.a.g.r;

/**
 * Shared stateless listener that logs review completion whatever the task outcome.
 */
public final class ReviewDoneListener implements i.d.a.f.a.g.a {
    public static final ReviewDoneListener INSTANCE = new ReviewDoneListener();

    public final void a(r reviewTask) {
        c.a.a.a.y0.m.o1.c_2.x0(e.a.i0.f, e.a.z.b_4, null, new ClickEventCoroutine("", "user_review_complete", null), 2, null);
    }
}
