/*
 * Shows the available server lines as a sectioned list, with one collapsible section per country
 * group: a header row, then one row per line. rebuildSections turns vmessList into fresh
 * LineGroupSection objects inside the shared SectionAdapter. refreshLines fetches nodes on a
 * worker thread and rebuilds on the UI thread, and onResume reloads the unlocked group indexes
 * from preferences. Header and item binding compare each group and line with the selection stored
 * in VpnCfgManager.appConfig and with the user's level to pick check, lock or unlock marks.
 * Tapping a header toggles its group using range notifications, and clicks on lines and unlock
 * labels are handed to listener classes that receive the section.
 */
package com.android.free.vpn.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.free.vpn.dto.AngConfig;
import com.v2.vpn.security.free.R;

import app.adapter.section.Section;
import app.adapter.section.SectionAdapter;
import app.adapter.section.SectionConfig;
import app.adapter.section.SectionPositionCalculator;

import app.config.AppConfig;
import app.vpn.config.NativeAdManager;
import app.vpn.config.VpnCfgManager;
import app.purchase.LineCloseListener;
import app.purchase.BaseActivity;
import app.purchase.LineClickListener;
import app.purchase.LineIndexClickListener;
import app.purchase.VipCenterClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class VPNLineActivity extends BaseActivity {
    @BindView(R.id.line_recycler_view)
    public RecyclerView mLineRecyclerView;
    @BindView(R.id.line_banner_view)
    public FrameLayout mLineBanner;
    /**
     * Replaced wholesale from VpnCfgManager.appConfig.getVmess() in onCreate and after each
     * refresh. Index i becomes section i, and that index is the groupIndex compared with the
     * stored selection.
     */
    public ArrayList<AngConfig.CountryGroup> vmessList = new ArrayList<>();
    public SectionAdapter sectionedAdapter;
    /**
     * Set before the worker thread starts and cleared just before it posts its UI update, so a
     * refresh requested in between only shows a toast.
     */
    public boolean refreshing = false;
    /**
     * Read once in onCreate from pref_user_level (default 0). Later changes to the preference are
     * not seen by this activity instance.
     */
    public int userLevel;
    public static final int defaultIndex = 0;
    /**
     * Group indexes held as strings, e.g. the preference "0,2" gives ["0","2"]. Binding code
     * matches them against "" + groupIndex, so stored text with spaces around the commas would not
     * match.
     */
    public List<String> unlockedIndexes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_line);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Binding must come before any use of mLineRecyclerView or mLineBanner below.
        ButterKnife.bind(this, getWindow().getDecorView());
        userLevel = prefs.getPrefInt("pref_user_level", 0);
        vmessList = VpnCfgManager.appConfig.getVmess();
        if (vmessList.size() == 0) {
            // The refresh result is posted with runOnUiThread, and onCreate runs on the UI thread,
            // so that callback cannot run before sectionedAdapter is assigned below. Until then
            // the list is built from the empty vmessList.
            refreshLines(true);
        }
        mLineRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        sectionedAdapter = new SectionAdapter();
        mLineRecyclerView.setAdapter(sectionedAdapter);
        VpnCfgManager.INSTANCE.logEvent("start_vpn_line", "" + vmessList.size());
        rebuildSections();
        NativeAdManager.getInstance(this).showInterstitial(this, "connect", null);
        NativeAdManager.getInstance(this).loadNativeAd(this, mLineBanner, "line");
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty or absent preference keeps the previous list. Arrays.asList gives a fixed-size
        // list, and this class only reads it.
        String unlockedIndexesStr = prefs.getPrefString("unlock_indexs", "");
        if (!TextUtils.isEmpty(unlockedIndexesStr)) {
            unlockedIndexes = Arrays.asList(unlockedIndexesStr.split(","));
            sectionedAdapter.notifyDataSetChanged();
        }
    }

    public final void rebuildSections() {
        // All four pieces of adapter bookkeeping are reset together, so no section from an earlier
        // build stays registered.
        SectionAdapter adapter = sectionedAdapter;
        adapter.sections.clear();
        adapter.sectionViewTypeNumbers.clear();
        adapter.calculators.clear();
        adapter.viewTypeCount = 0;
        for (int i = 0; i < vmessList.size(); i++) {
            LineGroupSection section = new LineGroupSection(this, i, vmessList.get(i));
            // A random UUID tag keeps each key distinct even when two groups share a name.
            String tag = UUID.randomUUID().toString();
            adapter.sections.put(tag, section);
            // Every section reserves six view types
            adapter.sectionViewTypeNumbers.put(tag, adapter.viewTypeCount);
            adapter.viewTypeCount += 6;
            // Map.put returns the calculator already stored for this section. Each section here is
            // newly built, so this throws only if the same section is added twice.
            if (adapter.calculators.put(section, new SectionPositionCalculator(adapter, section)) != null) {
                throw new IllegalArgumentException("This adapter already contains this Section");
            }
        }
        sectionedAdapter.notifyDataSetChanged();
    }

    /**
     * Both callers in this class pass true and so take the downloadNodes branch; refreshUserNodes
     * runs only when force is false and userLevel is 0.
     */
    public final void refreshLines(boolean force) {
        if (refreshing) {
            Toast.makeText(this, "Refreshing...", Toast.LENGTH_SHORT).show();
            return;
        }
        refreshing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The node download runs on this plain thread, off the UI thread.
                if (force || userLevel > 0) {
                    VpnCfgManager.INSTANCE.downloadNodes();
                } else {
                    VpnCfgManager.INSTANCE.refreshUserNodes();
                }
                refreshing = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Once the activity is finishing, the new list is not applied and no toast
                        // or ad is shown.
                        if (!isFinishing()) {
                            vmessList = VpnCfgManager.appConfig.getVmess();
                            Toast.makeText(VPNLineActivity.this, "Success", Toast.LENGTH_SHORT).show();
                            rebuildSections();
                            NativeAdManager.getInstance(VPNLineActivity.this).showInterstitialOrFallback(VPNLineActivity.this, "connect", null);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Makes every row of the given activity's list rebind, for callers that hold the activity
     * rather than the adapter.
     */
    public static void notifyAdapter(VPNLineActivity activity) {
        activity.sectionedAdapter.notifyDataSetChanged();
    }

    /**
     * An inner class, so it can read the activity's userLevel, unlockedIndexes and
     * sectionedAdapter directly.
     */
    public class LineGroupSection extends Section {
        public final VPNLineActivity activity = VPNLineActivity.this;
        public final Context context;
        public final AngConfig.CountryGroup group;
        public final int groupIndex;

        public LineGroupSection(Context context, int groupIndex, AngConfig.CountryGroup group) {
            super(new SectionConfig(createLayoutBuilder()));
            this.context = context;
            this.group = group;
            this.groupIndex = groupIndex;
            // Every group has a header. The header click handler relies on this and throws if it
            // is false.
            hasHeader = true;
        }

        @Override
        public int getItemCount() {
            // A collapsed group contributes only its header, so toggling expand changes the
            // adapter's total row count.
            if (group.getExpand()) {
                return group.getList().size();
            } else {
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(View view) {
            return new LineViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
            return new LineViewHolder(view);
        }

        @Override
        public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            // The stored selection is a group index plus a line index inside that group; the
            // header looks only at the group part.
            LineViewHolder viewHolder = (LineViewHolder) holder;
            viewHolder.signalIv.setVisibility(View.GONE);
            viewHolder.expandIv.setVisibility(View.VISIBLE);
            viewHolder.lineNameTv.setText(group.getName() + "(" + group.getList().size() + ")");
            viewHolder.expandIv.setImageResource(group.getExpand() ? R.mipmap.ic_expand_on : R.mipmap.ic_expand_off);
            if (groupIndex == VpnCfgManager.appConfig.getSection()) {
                viewHolder.checkBox.setImageResource(R.drawable.ic_unchecked);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.unlockVipTv.setVisibility(View.GONE);
            } else {
                // A group is locked when the user's level is below the group's and its index is
                // not unlocked. Level 0 against vipLevel 1 shows the unlock label, and against
                // vipLevel 3 shows the VIP icon; level 3, or an unlocked index, shows ic_checked.
                if (userLevel < group.getVipLevel() && !unlockedIndexes.contains("" + groupIndex)) {
                    if (group.getVipLevel() != 3) {
                        viewHolder.checkBox.setVisibility(View.GONE);
                        viewHolder.unlockVipTv.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.checkBox.setImageResource(R.mipmap.ic_home_vip);
                        viewHolder.checkBox.setVisibility(View.VISIBLE);
                        viewHolder.unlockVipTv.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.unlockVipTv.setVisibility(View.GONE);
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    viewHolder.checkBox.setImageResource(R.drawable.ic_checked);
                }
            }
            // Listeners are set again on every bind because RecyclerView reuses holders across
            // sections and positions.
            viewHolder.unlockVipTv.setOnClickListener(new LineClickListener(this));
            viewHolder.checkBox.setOnClickListener(new VipCenterClickListener(this));
            // Tapping the header expands or collapses the group
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The calculator is looked up at click time, so the offset matches the
                    // sections as they are now, not as they were at bind time.
                    SectionPositionCalculator calculator = VPNLineActivity.this.sectionedAdapter.calculators.get(LineGroupSection.this);
                    if (calculator == null) {
                        throw new IllegalArgumentException("Invalid section");
                    }
                    // oldSize is read before setExpand because getItemCount depends on the flag.
                    // For example, collapsing a five-line group whose header is at position 7
                    // removes 5 rows starting at position 8.
                    boolean oldState = group.getExpand();
                    int oldSize = getItemCount();
                    group.setExpand(!oldState);
                    RecyclerView.Adapter adapter = calculator.adapter;
                    int sectionOffset;
                    if (calculator.section.hasHeader) {
                        sectionOffset = calculator.getSectionOffset();
                    } else {
                        throw new IllegalStateException("Section doesn't have a header");
                    }

                    // The header row is marked changed so its expand arrow is redrawn.
                    adapter.notifyItemChanged(sectionOffset);
                    if (oldState) {
                        adapter.notifyItemRangeRemoved(calculator.getSectionOffset() + (calculator.section.hasHeader ? 1 : 0), oldSize);
                    } else {
                        sectionOffset = calculator.getSectionOffset();
                        // After expanding, getItemCount returns the full list size, e.g. 5 rows
                        // inserted right after the header.
                        adapter.notifyItemRangeInserted(sectionOffset + (calculator.section.hasHeader ? 1 : 0), calculator.section.getItemCount());
                    }
                }
            });
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            LineViewHolder viewHolder = (LineViewHolder) holder;
            // position counts from the start of this section, so it indexes the group's list
            // directly and is compared with the line index stored in appConfig.
            AngConfig.VmessBean vmessBean = group.getList().get(position);
            viewHolder.lineNameTv.setText("    " + vmessBean.getRemarks());
            int delay = vmessBean.getDelay();
            int signalRes;
            // A delay of -1 means the line could not be reached
            if (delay != -1) {
                // The delay bands are: 2500 gives ic_signal_4, 4000 gives ic_signal_3, 7000 gives
                // ic_signal_2, and 12000 or -1 gives ic_signal_1.
                if (delay < 3000) {
                    signalRes = R.mipmap.ic_signal_4;
                } else if (delay < 5000) {
                    signalRes = R.mipmap.ic_signal_3;
                } else if (delay < 10000) {
                    signalRes = R.mipmap.ic_signal_2;
                } else {
                    signalRes = R.mipmap.ic_signal_1;
                }
            } else {
                signalRes = R.mipmap.ic_signal_1;
            }
            viewHolder.signalIv.setImageResource(signalRes);
            // Only the line matching both the stored group and the stored line index gets
            // ic_unchecked. Any other line shows the VIP icon if its group is locked for this
            // user, and ic_checked otherwise.
            if (groupIndex != VpnCfgManager.appConfig.getSection() || VpnCfgManager.appConfig.getIndex() != position) {
                if (userLevel < group.getVipLevel() && !unlockedIndexes.contains("" + groupIndex)) {
                    viewHolder.checkBox.setImageResource(R.mipmap.ic_home_vip);
                } else {
                    viewHolder.checkBox.setImageResource(R.drawable.ic_checked);
                }
            } else {
                viewHolder.checkBox.setImageResource(R.drawable.ic_unchecked);
            }
            // LineIndexClickListener receives this section and the in-group position, which
            // together identify the tapped line.
            viewHolder.itemView.setOnClickListener(new LineIndexClickListener(this, position));
        }

        public void openUnlockPage(int index) {
            // unlock_vip_enable defaults to "1", so the unlock screen for this group index opens
            // unless the config holds another value; in that case the VIP center with vip_level 3
            // opens.
            if ("1".equals(NativeAdManager.getInstance(context).getConfigValue(context, "unlock_vip_enable", "1"))) {
                Intent intent = new Intent(context, UnLockVipLineActivity.class);
                intent.putExtra("index", index);
                // startActivity here resolves to the enclosing activity's method.
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, VipCenterActivity.class);
                intent.putExtra("vip_level", 3);
                startActivity(intent);
            }
        }

        public class LineViewHolder extends RecyclerView.ViewHolder {
            public final TextView lineNameTv;
            public final ImageView signalIv;
            public final ImageView checkBox;
            public final ImageView expandIv;
            public final TextView unlockVipTv;

            public LineViewHolder(View view) {
                super(view);
                // Header and item rows are both inflated from item_c_line, so all five ids must
                // exist there; a missing id leaves a null field that fails on the first bind.
                lineNameTv = view.findViewById(R.id.line_name_tv);
                signalIv = view.findViewById(R.id.signal_iv);
                checkBox = view.findViewById(R.id.check_box);
                expandIv = view.findViewById(R.id.expand_iv);
                unlockVipTv = view.findViewById(R.id.unlock_vip);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // isInitialized is cleared on every back press, before either ad branch runs.
        VpnCfgManager.isInitialized = false;
        // With this ad source the activity is not finished here, and closing is handed to
        // LineCloseListener. Otherwise the ad call is made and finish() follows at once.
        if (AppConfig.adSource.equals("ironsource")) {
            NativeAdManager.getInstance(this).showInterstitialOrFallback(this, "connect", new LineCloseListener(this));
        } else {
            NativeAdManager.getInstance(this).showInterstitialOrFallback(this, "connect", null);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.line_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh goes through refreshLines, so a second tap during a refresh only shows the
        // "Refreshing..." toast.
        if (item.getItemId() == R.id.menu_line_refresh) {
            refreshLines(true);
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returning true marks every item as consumed, including unrecognised ones.
        return true;
    }

    // Header and items share the same row layout
    private static SectionConfig.Builder createLayoutBuilder() {
        // This must be static because it is called inside the super(...) argument of the section
        // constructor, before the instance can be used.
        SectionConfig.Builder configBuilder = new SectionConfig.Builder();
        configBuilder.headerResourceId = configBuilder.itemResourceId = R.layout.item_c_line;
        return configBuilder;
    }

}
