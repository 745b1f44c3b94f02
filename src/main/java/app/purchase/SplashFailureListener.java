/*
 * A failure listener that ignores both its activity and the exception, so a failed task changes
 * nothing.
 */
package app.purchase;

import com.android.free.vpn.ui.SplashActivity;
import com.google.android.gms.tasks.OnFailureListener;

public class SplashFailureListener implements OnFailureListener {

    public SplashFailureListener(SplashActivity activity) {

    }
    @Override
    public void onFailure(Exception e) {
    }
}
