// Stand-in for Task of the Play Core library (com.google.android.play:core), as the in-app review answers.
package com.google.android.play.core.tasks;

/**
 * Lacks isComplete, getException and the success and failure listeners of the library's Task.
 */
public abstract class Task<ResultT> {
    public abstract boolean isSuccessful();

    public abstract ResultT getResult();

    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);
}
