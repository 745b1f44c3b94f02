/*
 * Shared stateless listener that logs a "user_review_complete" event when the in-app review flow
 * finishes, whatever the task's outcome.
 */
package app.purchase;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import app.vpn.config.VpnCfgManager;

public final class ReviewDoneListener implements OnCompleteListener<Void> {
    public static final ReviewDoneListener INSTANCE = new ReviewDoneListener();

    public final void onComplete(Task<Void> reviewTask) {
        VpnCfgManager.INSTANCE.logEvent("user_review_complete", "");
    }
}
