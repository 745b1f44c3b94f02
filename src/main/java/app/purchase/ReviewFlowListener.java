package app.purchase;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.android.free.vpn.ui.VPNFragment;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.zzc;

import app.vpn.config.VpnCfgManager.ClickEventCoroutine;
import i.d.a.f.a.g.n_2;
import i.d.a.f.a.g.r;

import java.util.Objects;

public final class ReviewFlowListener implements i.d.a.f.a.g.a {
    public final VPNFragment fragment;
    public final i.d.a.f.a.e.d reviewManager;

    @Override
    public final void a(r task) {
        Fragment fragment = this.fragment;
        i.d.a.f.a.e.d manager = this.reviewManager;
        Objects.requireNonNull(fragment);
        // Goes on only if the request succeeded and the fragment still has an activity; otherwise
        // nothing is shown or logged.
        if (task.c() && fragment.getActivity() != null) {
            ReviewInfo reviewInfo = (ReviewInfo) task.b();
            Activity activity = fragment.getActivity();
            Objects.requireNonNull(manager);
            r resultTask;
            // When reviewInfo.b() is true, no dialog is launched, and a task already completed
            // with null lets the listener still fire.
            if (reviewInfo.b()) {
                resultTask = new r();
                resultTask.e(null);
            } else {
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.a());
                // Copies the caller's system UI visibility flags into the dialog launch.
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                n_2 completionSource = new n_2();
                intent.putExtra("result_receiver", new zzc(manager.b, completionSource));
                activity.startActivity(intent);
                resultTask = completionSource.a;
            }
            // The show event is logged on both branches, before the completion listener is
            // attached.
            c.a.a.a.y0.m.o1.c_2.x0(e.a.i0.f, e.a.z.b_4, null, new ClickEventCoroutine("", "user_review_show", null), 2, null);
            resultTask.a(ReviewDoneListener.INSTANCE);
        }
    }

    public ReviewFlowListener( VPNFragment fragment, i.d.a.f.a.e.d manager) {
        this.fragment = fragment;
        this.reviewManager = manager;
    }
}
