package com.android.free.vpn.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.free.vpn.dto.AppInfo;
import com.v2.vpn.security.free.R;

import app.purchase.AppProxySwitchListener;
import app.purchase.AppToggleListener;
import app.purchase.BaseActivity;
import app.purchase.InstalledAppsLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Lets the user pick apps for per-app proxying, stored as a set of package names.
 */
public class BlockAppsActivity extends BaseActivity {

    @BindView
    public RecyclerView mAppsRecyclerView;

    @BindView
    public ImageView mEnableSwitch;

    public List<AppInfo> apps = new ArrayList<>();

    public HashSet<String> selectedPackages;

    public AppAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allows_apps);

        super.e().c(true);
        ButterKnife.a(this, getWindow().getDecorView());

        mEnableSwitch.setOnClickListener(new AppProxySwitchListener(this));
        // The switch image mirrors "pref_v2vpn_app_proxy", which defaults to off.
        mEnableSwitch.setImageResource(preferences.getPrefBoolean("pref_v2vpn_app_proxy", false)
                ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);

        // The cast requires the stored set to be a HashSet and throws ClassCastException
        // otherwise.
        selectedPackages = (HashSet<String>) preferences.getPrefStringSet("pref_v2vpn_app_proxy_set", new HashSet<String>());

        adapter = new AppAdapter();
        mAppsRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mAppsRecyclerView.setAdapter(adapter);
        // Apps load on a background thread. Until that fills apps, the list is empty and the count
        // is 0.
        new Thread(new InstalledAppsLoader(this)).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on every pause, so toggles persist whenever the screen is left.
        preferences.setPrefStringSet("pref_v2vpn_app_proxy_set", selectedPackages);
    }

    public class AppAdapter extends RecyclerView.e_2 {

        @Override
        public int c() {
            return apps.size();
        }

        @Override
        public RecyclerView.a0 i(ViewGroup viewGroup, int position) {
            // Passing false leaves attaching the row to the RecyclerView.
            View row = LayoutInflater.from(BlockAppsActivity.this).inflate(R.layout.item_c_allow_apps, viewGroup, false);
            return new AppViewHolder(row);
        }

        @Override
        public void g(final RecyclerView.a0 viewHolder, int position) {
            AppViewHolder holder = (AppViewHolder) viewHolder;
            AppInfo app = apps.get(position);
            holder.appIcon.setImageDrawable(app.getAppIcon());
            holder.appName.setText(app.getAppName());
            // A fresh listener is set on each bind because rows are reused for other apps.
            holder.checkBox.setOnClickListener(new AppToggleListener(this, app, holder));
            // Selection is an int flag; only 1 shows as on.
            holder.checkBox.setImageResource(app.isSelected() == 1 ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
        }

        public class AppViewHolder extends RecyclerView.a0 {

            public final ImageView appIcon;
            public final TextView appName;
            public final ImageView checkBox;

            public AppViewHolder(View itemView) {
                super(itemView);
                appIcon = itemView.findViewById(R.id.app_icon_iv);
                appName = itemView.findViewById(R.id.app_name_tv);
                checkBox = itemView.findViewById(R.id.check_box);
            }
        }
    }
}
