/*
 * Shows VIP plans, subscription price cards and a task list, and shows a reward dialog after a
 * share or a Google sign-in. onCreate binds the views, registers product IDs and starts VIP-level
 * loading on a background thread. It also wires a pager whose page changes choose which of three
 * plan panels is visible. onResume restarts task loading each time the screen returns. The task
 * adapter reads the activity's taskInfos list. Share and sign-in results come back through
 * onActivityResult, which tells them apart by request code and then builds the single reward
 * dialog kept in a field.
 */
package com.android.free.vpn.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.free.vpn.dto.TaskResult;
import com.android.free.vpn.dto.VipResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.v2.vpn.security.free.R;

import app.vpn.config.VpnCfgManager;

import com.android.billingclient.api.ProductDetails;
import app.config.AppConfig;
import app.purchase.BaseActivity;
import app.purchase.BillingManager;
import app.purchase.VipVideoRewardListener;
import app.purchase.VipCenterFinishListener;
import app.purchase.VipLevelLoader;
import app.purchase.VipTaskClickListener;
import app.purchase.VipTaskLoader;
import app.purchase.VipTabClickListener;
import app.vpn.config.NativeAdManager;
import app.vpn.config.PriceFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订阅页面
 */
public class VipCenterActivity extends BaseActivity {

    /**
     * Filled in onCreate in this order: one month, six months, twelve months.
     */
    public final List<String> subProductIds = new ArrayList<>();
    /**
     * Holds the single trial product ID that onCreate adds.
     */
    public final List<String> trialProductIds = new ArrayList<>();
    // sku详情集
    public HashMap<String, ProductDetails> skuDetailsMap = new HashMap<>();
    public HashMap<String, ProductDetails> productDetailsMap = new HashMap<>();

    /**
     * Only the most recently built reward dialog is kept here. Its confirm button dismisses
     * whatever this field holds at the moment of the tap.
     */
    public AlertDialog rewardDialog;
    /**
     * Passed to showRewardDialog after a sign-in or share result. Nothing in this class assigns
     * them, so they must be set before those results arrive.
     */
    public String loginRewardMessage;
    public String shareRewardMessage;

    @BindView(R.id.view_pager) public ViewPager viewPager;

    // 普通版本
    @BindView(R.id.free_vip_v_view) public View freeVipView;

    // 免费试用版本
    @BindView(R.id.trial_vip_v_view) public View trialVipView;
    @BindView(R.id.vip1_traffic_tv) public TextView vip1TrafficTv;
    @BindView(R.id.vip2_traffic_tv) public TextView vip2TrafficTv;
    @BindView(R.id.trial_title_tv) public TextView trialTitleTv;
    @BindView(R.id.trial_price_tv) public TextView trialPriceTv;
    @BindView(R.id.trial_discount_tv) public TextView trialDiscountTv;

    // 付费版本
    @BindView(R.id.super_vip_v_view) public View superVipView;

    @BindView(R.id.sub_half_year_title) public TextView subHalfYearTitle;
    @BindView(R.id.sub_half_year_price_tv) public TextView subHalfYearPriceTv;
    @BindView(R.id.sub_half_year_discount_tv) public TextView subHalfYearDiscountTv;
    @BindView(R.id.sub_half_desc_tv) public TextView subHalfDescTv;

    @BindView(R.id.sub_year_title) public TextView subYearTitle;
    @BindView(R.id.sub_year_price_tv) public TextView subYearPriceTv;
    @BindView(R.id.sub_year_desc_tv) public TextView subYearDescTv;
    @BindView(R.id.sub_year_discount_tv) public TextView subYearDiscountTv;

    @BindView(R.id.vip3_traffic_tv) public TextView vip3TrafficTv;
    @BindView(R.id.free_month_title) public TextView freeMonthTitle;
    @BindView(R.id.free_sub_month_description_tv) public TextView freeSubMonthDescTv;
    @BindView(R.id.free_discount_tv) public TextView freeDiscountTv;
    @BindView(R.id.free_sub_month_price_tv) public TextView freeSubMonthPriceTv;
    @BindView(R.id.free_sub_month_item_view) public View freeSubMonthView;

    @BindView(R.id.sub_month_item_view) public View subMonthView;
    @BindView(R.id.sub_month_title) public TextView subMonthTitle;
    @BindView(R.id.sub_month_price_tv) public TextView subMonthPriceTv;
    @BindView(R.id.sub_month_desc_tv) public TextView subMonthDescTv;
    @BindView(R.id.sub_month_discount_tv) public TextView subMonthDiscountTv;

    @BindView(R.id.sub_half_item_view) public View subHalfYearView;
    @BindView(R.id.sub_year_item_view) public View subYearView;
    @BindView(R.id.task_recycler_view) public RecyclerView taskRecyclerView;
    @BindView(R.id.trial_btn) public View trialBtn;

    /**
     * onPageSelected looks this list up by page position, so it needs an entry for every page the
     * pager shows.
     */
    public ArrayList<VipResult.VipLevel> vipLevels = new ArrayList<>();
    public VipPagerAdapter vipPagerAdapter;
    public final ArrayList<View> priceCardViews = new ArrayList<>();
    public final ArrayList<TextView> titleTextViews = new ArrayList<>();
    public final ArrayList<TextView> descTextViews = new ArrayList<>();
    public final ArrayList<TextView> priceTextViews = new ArrayList<>();
    public final ArrayList<TextView> discountTextViews = new ArrayList<>();

    /**
     * Chosen by pager position, not by VIP level number: page 0 gets the first background and page
     * 2 the third.
     */
    public final int[] vipBackgroundIds = new int[]{
            R.mipmap.ic_vip1_bg,
            R.mipmap.ic_vip2_bg,
            R.mipmap.ic_vip3_bg
    };

    public VipResult.VipLevel pendingVipLevel;
    public VipResult.VipLevel currentVipLevel;
    /**
     * Index into priceCardViews of the highlighted card. It starts at 0 and changes only through
     * selectPriceCard.
     */
    public int selectedPriceIndex = 0;
    /**
     * Panel index from 0 to 2, worked out from a VIP level by updateVipLevelViews.
     */
    public int vipLevelIndex = 0;

    /**
     * These request codes tell the share result and the sign-in result apart in onActivityResult.
     */
    public static final int REQUEST_CODE_SHARE = 101;
    public static final int REQUEST_CODE_GOOGLE_SIGN_IN = 102;

    public GoogleSignInClient googleSignInClient;
    public BillingManager vipManager;

    /**
     * Rows shown by taskAdapter. After the contents are replaced, taskAdapter must be notified
     * before the list redraws.
     */
    public List<TaskResult.TaskInfo> taskInfos = new ArrayList<>();
    public TaskAdapter taskAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked here. Any return from the share request logs the event and
        // shows the share reward.
        if (requestCode == REQUEST_CODE_SHARE) {
            VpnCfgManager.INSTANCE.logEvent("share_reward", "");
            showRewardDialog(shareRewardMessage);
        } else if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            // Sign-in results other than RESULT_OK are dropped with no log and no message.
            if (resultCode == RESULT_OK) {
                try {
                    GoogleSignInAccount googleSignInAccount =
                            GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                    String emailAddress = googleSignInAccount.getEmail();
                    String displayName = googleSignInAccount.getDisplayName();
                    Uri uri = googleSignInAccount.getPhotoUrl();
                    // The photo URL is stored only when present and non-empty, so an earlier
                    // stored photo stays. Name and email are written even when they are null.
                    if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                        prefs.setPrefString("pref_user_photo", uri.toString());
                    }
                    prefs.setPrefString("pref_user_name", displayName);
                    prefs.setPrefString("pref_user_email", emailAddress);

                    // Runs after the preferences above are written and passes the channel values
                    // from AppConfig.
                    VpnCfgManager.INSTANCE.updateUserInfo(AppConfig.channel, AppConfig.channelCode);
                    VpnCfgManager.INSTANCE.logEvent("google_login_reward", emailAddress);
                    showRewardDialog(loginRewardMessage);


                } catch (ApiException e) {
                    e.printStackTrace();
                    // The status code goes to the event log as a string, then a short toast tells
                    // the user the login failed.
                    String statusCode = "" + e.getStatusCode();
                    VpnCfgManager.INSTANCE.logEvent("google_login_failed", statusCode);
                    Toast.makeText(this, "Login failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When this screen is alone in its task, the main tab screen is started first, so leaving
        // here does not end the app.
        if (isTaskRoot()) {
            startActivity(new Intent(this, TabMainActivity.class));
        }
        // Only the non-ironsource branch calls finish here. The ironsource branch gives the
        // interstitial call a listener built with this activity and does not finish directly.
        if (AppConfig.adSource.equals("ironsource")) {
            NativeAdManager.getInstance(this).showLoadedInterstitial(this, "connect", new VipCenterFinishListener(this));
        } else {
            NativeAdManager.getInstance(this).showLoadedInterstitial(this, "connect", null);
            finish();
        }
    }

    public final void showRewardDialog(String reward) {
        // Each call builds a new dialog and replaces rewardDialog, so the confirm button dismisses
        // the newest dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.TransparentDialog);
        View contentView =
                LayoutInflater.from(this).inflate(R.layout.dialog_reward_layout, null, false);
        contentView.findViewById(R.id.reward_confirm_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rewardDialog.dismiss();
                    }
                });
        TextView rewardValueTv = contentView.findViewById(R.id.reward_value_tv);
        rewardValueTv.setText(reward);
        builder.setView(contentView);
        rewardDialog = builder.create();
        rewardDialog.setCancelable(true);
        // Padding and full width are applied to the window after show(). Any exception from
        // showing or resizing is printed and the screen carries on.
        try {
            rewardDialog.show();
            rewardDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = rewardDialog.getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rewardDialog.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bind must come after setContentView so the annotated fields resolve against the inflated
        // layout.
        setContentView(R.layout.activity_vip_center);
        ButterKnife.bind(this, getWindow().getDecorView());

        // 包月订阅
        subProductIds.add("vpn_sub_mouth");
        // 半年包
        subProductIds.add("vpn_sub_6_mouth");
        // 年度包
        subProductIds.add("vpn_sub_12_mouth");

        // 试用
        trialProductIds.add("vpn_trial_year");

        // 加载VIP
        new Thread(new VipLevelLoader(this)).start();

        // Gap between pager pages, in pixels.
        viewPager.setPageMargin(15);
        vipPagerAdapter = new VipPagerAdapter();
        viewPager.setAdapter(vipPagerAdapter);
        // Each page change finds the vipLevels entry at that page's position and shows the panel
        // for that entry's level number.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                int vipLevel = vipLevels.get(position).getVipLevel();
                updateVipLevelViews(vipLevel);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // The starting panel comes from the vip_level extra. It defaults to 0, which shows the
        // free panel.
        updateVipLevelViews(getIntent().getIntExtra("vip_level", 0));
        vipManager = BillingManager.getInstance(this);

        int userLevel = prefs.getPrefInt("pref_user_level", 0);
        // INVISIBLE keeps the button's space in the layout. User level 2 or above hides it, so
        // level 1 shows it and level 3 hides it.
        trialBtn.setVisibility(userLevel >= 2 ? View.INVISIBLE : View.VISIBLE);

        VpnCfgManager.INSTANCE.logEvent("start_vip_center", "");

        // A grid with one column lays the tasks out as a single vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        taskRecyclerView.setLayoutManager(layoutManager);
        taskAdapter = new TaskAdapter(this);
        taskRecyclerView.setAdapter(taskAdapter);
    }

    @Override
    public void onResume() {
        // Tasks reload on a new thread each time the screen comes back to the foreground, so
        // progress made elsewhere appears on return.
        super.onResume();
        // 查询任务列表
        new Thread(new VipTaskLoader(this)).start();
    }

    /**
     * Binds each entry of the activity's taskInfos list to one row. The list is read at bind time,
     * so rows show whatever taskInfos holds then.
     */
    public class TaskAdapter extends RecyclerView.Adapter {

        public final Context context;
        public final VipCenterActivity activity = VipCenterActivity.this;

        public TaskAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mainView = LayoutInflater.from(context).inflate(R.layout.item_task_layout, null, false);
            return new TaskViewHolder(mainView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This cast holds because onCreateViewHolder only ever creates TaskViewHolder.
            final TaskViewHolder viewHolder = (TaskViewHolder) holder;
            TaskResult.TaskInfo taskInfo = taskInfos.get(position);
            // 任务图标
            viewHolder.taskIconView.setImageURI(taskInfo.getIcon());
            // 任务名
            viewHolder.taskNameView.setText(taskInfo.getTaskName());
            // 进度
            String text = taskInfo.getTaskProgress() + "/" + taskInfo.getTaskLimit();
            SpannableString spanString = new SpannableString(text);
            // The progress count before the slash is coloured. For "3/5" the "3" is red, for "12/20"
            // the "12".
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#EE4133")), 0, text.indexOf("/"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.taskProgressView.setText(spanString);
            // 任务奖励
            String reward = PriceFormatter.INSTANCE.formatSpeed(taskInfo.getTaskReward()).replace("/s", "");
            viewHolder.taskRewardView.setText("+" + reward);
            // 按钮
            boolean taskEnabledClick = taskInfo.getTaskProgress() < taskInfo.getTaskLimit();
            viewHolder.taskButton.setText(taskEnabledClick ? R.string.task_do_it : R.string.task_done);
            viewHolder.taskButton.setEnabled(taskEnabledClick);
            // A new listener is set on every bind, so a recycled row acts on the task it shows
            // now.
            viewHolder.taskButton.setOnClickListener(new VipTaskClickListener(this, taskInfo));
        }

        @Override
        public int getItemCount() {
            return taskInfos.size();
        }

        /**
         * Holds the five row views, found once per inflated row.
         */
        public class TaskViewHolder extends RecyclerView.ViewHolder {

            public SimpleDraweeView taskIconView;
            public TextView taskNameView;
            public TextView taskProgressView;
            public TextView taskRewardView;
            public TextView taskButton;

            public TaskViewHolder(View itemView) {
                super(itemView);
                taskIconView = itemView.findViewById(R.id.task_icon_view);
                taskNameView = itemView.findViewById(R.id.task_name_tv);
                taskProgressView = itemView.findViewById(R.id.task_progress_tv);
                taskRewardView = itemView.findViewById(R.id.task_reward_tv);
                taskButton = itemView.findViewById(R.id.task_btn);
            }
        }
    }

    public void showRewardAd() {
        // Shows a rewarded ad and gives the ad call a listener built with this activity.
        NativeAdManager.getInstance(this).showRewardedAd(this, new VipVideoRewardListener(this));
    }

    public final View.OnClickListener priceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be an Integer index into priceCardViews; any other tag makes this cast
            // fail.
            int index = (int) v.getTag();
            selectPriceCard(index);
        }
    };

    /**
     * Stores the index and repaints every card. With three cards and index 1, card 1 gets the
     * selected background and cards 0 and 2 get the unselected one. An index outside the list is
     * still stored but leaves every card unselected.
     */
    public final void selectPriceCard(int index) {
        selectedPriceIndex = index;
        for (int i = 0; i < priceCardViews.size(); i++) {
            priceCardViews.get(i).setBackgroundResource(selectedPriceIndex == i ?
                    R.drawable.price_bg_selector : R.drawable.price_bg_unselected);
        }
    }

    /**
     * Levels 0, 2 and 3 map to panel indexes 0, 1 and 2, and each shows only its own panel. Any
     * other level, such as 1, sets index 0 and leaves the panels as they were.
     */
    public final void updateVipLevelViews(int vipLevel) {
        if (vipLevel == 0) {
            freeVipView.setVisibility(View.VISIBLE);
            trialVipView.setVisibility(View.GONE);
            superVipView.setVisibility(View.GONE);
            vipLevelIndex = 0;
        }else if (vipLevel == 2) {
            freeVipView.setVisibility(View.GONE);
            trialVipView.setVisibility(View.VISIBLE);
            superVipView.setVisibility(View.GONE);
            vipLevelIndex = 1;
        } else if (vipLevel == 3) {
            freeVipView.setVisibility(View.GONE);
            trialVipView.setVisibility(View.GONE);
            superVipView.setVisibility(View.VISIBLE);
            vipLevelIndex = 2;
        } else {
            vipLevelIndex = 0;
        }
    }

    /**
     * Builds its pages from its own levels list, not from the activity's vipLevels.
     */
    public class VipPagerAdapter extends PagerAdapter {

        public final VipCenterActivity activity = VipCenterActivity.this;
        public final List<VipResult.VipLevel> levels = new ArrayList<>();

        @Override
        public int getCount() {
            // An empty levels list yields no pages.
            return levels == null ? 0 : levels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This identity check works because instantiateItem returns the page view itself as
            // the page's key.
            return view == object;
        }

        /**
         * One page per level: its name and privileges on that level's background; a tap moves to
         * the last level.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            VipResult.VipLevel level = levels.get(position);
            TextView page = new TextView(VipCenterActivity.this);
            // The background is picked by page position through vipBackgroundIds.
            page.setBackgroundResource(vipBackgroundIds[position]);
            page.setText(level.getVipName() + "\n" + level.getVipPrivilege());
            page.setOnClickListener(new VipTabClickListener(this));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view itself, so the view that instantiateItem added is
            // the one removed.
            container.removeView((View) object);
        }
    }
}
