/*
 * Shows a feedback form with email and issue fields. ButterKnife.bind, run after the layout is
 * set, fills the fields and wires the submit button through Feedback_ViewBinding.
 */
package com.android.free.vpn.ui;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.v2.vpn.security.free.R;

import app.purchase.BaseActivity;

public class Feedback extends BaseActivity {
    @BindView(R.id.email_edittext)
    public EditText emailText;
    @BindView(R.id.issue_edittext)
    public EditText issueEdittext;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_feedback);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ButterKnife.bind(this, getWindow().getDecorView());
    }
}
