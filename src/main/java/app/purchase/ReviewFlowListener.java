/*
 * Completion listener for an in-app review request. If the request succeeded and the fragment
 * still has an activity, it launches the review flow with the returned ReviewInfo. It then logs
 * that the review was shown and attaches ReviewDoneListener to log completion.
 */
package app.purchase;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.android.free.vpn.ui.VPNFragment;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import app.vpn.config.VpnCfgManager;
import com.google.android.play.core.tasks.Task;

import java.util.Objects;

public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    public final VPNFragment fragment;
    public final ReviewManager reviewManager;

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        Fragment fragment = this.fragment;
        ReviewManager manager = this.reviewManager;
        Objects.requireNonNull(fragment);
        // A failed request or a detached fragment ends silently. The result is read only after the
        // task has succeeded.
        if (task.isSuccessful() && fragment.getActivity() != null) {
            ReviewInfo reviewInfo = task.getResult();
            Activity activity = fragment.getActivity();
            Objects.requireNonNull(manager);
            Task<Void> resultTask = manager.launchReviewFlow(activity, reviewInfo);
            // The "show" event is logged right after launch, before the flow finishes.
            VpnCfgManager.INSTANCE.logEvent("user_review_show", "");
            resultTask.addOnCompleteListener(ReviewDoneListener.INSTANCE);
        }
    }

    public ReviewFlowListener( VPNFragment fragment, ReviewManager manager) {
        this.fragment = fragment;
        this.reviewManager = manager;
    }
}
