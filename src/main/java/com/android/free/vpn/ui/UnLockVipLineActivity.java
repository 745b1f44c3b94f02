/*
 * Opens the VIP-line unlock screen with the watch-ad button disabled and runs UnlockTaskLoader on
 * a background thread; the "index" extra defaults to 0 when the intent has none.
 */
package com.android.free.vpn.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.v2.vpn.security.free.R;

import app.purchase.BaseActivity;
import app.purchase.UnlockTaskLoader;

public class UnLockVipLineActivity extends BaseActivity {
    @BindView(R.id.watch_ad_btn)
    public View watchAdBtn;
    public int index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_vip);
        ButterKnife.bind(this, getWindow().getDecorView());
        index = getIntent().getIntExtra("index", 0);
        watchAdBtn.setBackgroundResource(R.drawable.unlock_ads_disable_bg);
        watchAdBtn.setEnabled(false);
        new Thread(new UnlockTaskLoader(this)).start();
    }
}
