/*
 * Binds the feedback form's two text fields and its submit button. On submit, it checks the issue
 * text and hands both values to a SendFeedbackTask that runs on a background coroutine. unbind
 * clears the fields and the listener, and throws if it is called twice.
 */
package com.android.free.vpn.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2.vpn.security.free.R;

import app.vpn.config.SendFeedbackTask;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public class Feedback_ViewBinding implements Unbinder {
    public Feedback target;
    public View submitButtonView;

    public Feedback_ViewBinding(Feedback feedback, View view) {
        this.target = feedback;
        feedback.issueEdittext = Utils.castView(Utils.findRequiredView(view, R.id.issue_edittext, "field 'issueEdittext'"), R.id.issue_edittext, "field 'issueEdittext'", EditText.class);
        feedback.emailText = Utils.castView(Utils.findRequiredView(view, R.id.email_edittext, "field 'emailText'"), R.id.email_edittext, "field 'emailText'", EditText.class);
        View submitView = Utils.findRequiredView(view, R.id.submit_btn, "method 'submit'");
        submitButtonView = submitView;
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Both fields are read at click time, so whatever they contain when submit is
                // tapped is what gets sent.
                String issue = feedback.issueEdittext.getText().toString();
                String email = feedback.emailText.getText().toString();
                // Only the issue text is required, and an empty email is passed on unchanged. An
                // empty issue shows the hint toast and keeps the form open.
                if (TextUtils.isEmpty(issue)) {
                    Toast.makeText(feedback, R.string.feedback_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The task runs in GlobalScope on the IO dispatcher, so it is not tied to this
                // activity and keeps running after finish closes the form just below.
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new SendFeedbackTask(issue, email, null));
                feedback.finish();
            }
        });
    }

    @Override
    public void unbind() {
        Feedback feedback = this.target;
        // Clearing target first marks the binding as released, so a later call reaches the throw.
        if (feedback != null) {
            this.target = null;
            feedback.issueEdittext = null;
            feedback.emailText = null;
            this.submitButtonView.setOnClickListener(null);
            this.submitButtonView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
