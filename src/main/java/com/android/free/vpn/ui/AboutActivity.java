/*
 * Shows the about screen with an up button and a fixed version label. ButterKnife binding must run
 * after setContentView so the bound TextView exists before setText is called.
 */
package com.android.free.vpn.ui;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.v2.vpn.security.free.R;

import app.purchase.BaseActivity;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.ver_tv)
    public TextView verTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        super.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ButterKnife.bind(this, getWindow().getDecorView());

        verTextView.setText("V1.4.4");
    }
}
