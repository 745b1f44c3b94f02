/*
 * Lets the user turn per-app proxying on or off and choose which installed apps it applies to. The
 * switch state comes from "pref_v2vpn_app_proxy" and is toggled by AppProxySwitchListener.
 * Selected package names load from "pref_v2vpn_app_proxy_set" on create and are written back on
 * every pause. InstalledAppsLoader fills the app list on a background thread, and the adapter
 * draws rows from the shared apps list, with AppToggleListener flipping each row.
 */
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

public class BlockAppsActivity extends BaseActivity {

    @BindView(R.id.apps_recyclerview)
    public RecyclerView mAppsRecyclerView;

    @BindView(R.id.allow_apps_btn)
    public ImageView mEnableSwitch;

    /**
     * Starts empty, so no rows show until the loader fills it; the adapter reads this same list by
     * reference.
     */
    public List<AppInfo> apps = new ArrayList<>();

    public HashSet<String> selectedPackages;

    public AppAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allows_apps);

        super.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ButterKnife.bind(this, getWindow().getDecorView());

        mEnableSwitch.setOnClickListener(new AppProxySwitchListener(this));
        mEnableSwitch.setImageResource(prefs.getPrefBoolean("pref_v2vpn_app_proxy", false)
                ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);

        // The cast requires the stored set to be a HashSet; when nothing is stored, the default is
        // a new empty set.
        selectedPackages = (HashSet<String>) prefs.getPrefStringSet("pref_v2vpn_app_proxy_set", new HashSet<String>());

        adapter = new AppAdapter();
        mAppsRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mAppsRecyclerView.setAdapter(adapter);
        // Runs off the main thread, so onCreate returns before the installed apps are read.
        new Thread(new InstalledAppsLoader(this)).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on every pause, not only on exit, so selections survive the process being killed
        // while in the background.
        prefs.setPrefStringSet("pref_v2vpn_app_proxy_set", selectedPackages);
    }

    public class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Lets AppToggleListener, which receives the adapter, reach the outer activity.
         */
        public final BlockAppsActivity activity = BlockAppsActivity.this;

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View row = LayoutInflater.from(BlockAppsActivity.this).inflate(R.layout.item_c_allow_apps, viewGroup, false);
            return new AppViewHolder(row);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            AppViewHolder holder = (AppViewHolder) viewHolder;
            AppInfo app = apps.get(position);
            holder.appIcon.setImageDrawable(app.getAppIcon());
            holder.appName.setText(app.getAppName());
            holder.checkBox.setOnClickListener(new AppToggleListener(this, app, holder));
            // isSelected is an int flag here: only 1 shows the on switch, and any other value
            // shows off.
            holder.checkBox.setImageResource(app.isSelected() == 1 ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {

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
