// Stand-in for ReviewManagerFactory of Play in-app review (com.google.android.play:core): a request that succeeds and a launch that completes.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                // Always succeeds at once; the library asks the Play Store, and the request can
                // fail, for example without the Play Store app.
                return new DoneTask<>(new ReviewInfo());
            }

            /** There is no review dialog to show, so the flow is over at once. */
            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return new DoneTask<>(null);
            }
        };
    }

    /** A task that has succeeded; its listeners run on the main looper. */
    private static final class DoneTask<ResultT> extends Task<ResultT> {
        private final ResultT result;

        DoneTask(ResultT result) {
            this.result = result;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public ResultT getResult() {
            return result;
        }

        @Override
        public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
            return this;
        }
    }
}
