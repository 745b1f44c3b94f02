// Stand-in for OnCompleteListener of the Play Core library (com.google.android.play:core).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
