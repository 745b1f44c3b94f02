/*
 * Shows a dialog-style list of reward tasks and the free traffic that the unfinished tasks can
 * still earn. On each resume the task list is first read from the cached "pref_task_list" JSON and
 * is then refreshed by a TaskDialogLoader on a background thread. updateTasks replaces the shared
 * taskList that TaskAdapter reads, and it hides invite and unlock tasks from that list.
 * onActivityResult handles request 101 (share) and request 102 (Google sign-in): it saves the
 * profile to prefs, logs an event and opens the reward dialog, whose instance is kept in
 * rewardDialog so that its confirm button can dismiss it.
 */
package com.android.free.vpn.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.vpn.config.VpnCfgManager;

import com.android.free.vpn.dto.TaskResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.v2.vpn.security.free.R;


import app.config.AppConfig;
import app.purchase.BaseActivity;
import app.purchase.TaskDialogClickListener;
import app.purchase.TaskDialogLoader;
import app.purchase.VideoRewardListener;
import app.vpn.config.NativeAdManager;
import app.vpn.config.PriceFormatter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TaskDialogActivity extends BaseActivity {

    @BindView(R.id.free_traffic_tv)
    public TextView freeTrafficTv;
    @BindView(R.id.task_recyclerView)
    public RecyclerView taskRecyclerView;

    public GoogleSignInClient googleSignInClient;
    /**
     * The adapter reads this field on every call, so when updateTasks assigns a new list the
     * adapter sees it after notifyDataSetChanged.
     */
    public List<TaskResult.TaskInfo> taskList = new ArrayList<>();
    public TaskAdapter taskAdapter;
    /**
     * Holds the dialog most recently built by showRewardDialog, and that dialog's confirm button
     * dismisses it through this field.
     */
    public AlertDialog rewardDialog;
    /**
     * Text for the reward dialog opened when request 101 returns; it stays null unless something
     * assigns it.
     */
    public String shareRewardText;
    /**
     * Text for the reward dialog shown after a successful Google sign-in on request 102.
     */
    public String googleLoginRewardText;

    /**
     * Each row is bound from the outer activity's taskList, and each row's button hands its task
     * to a TaskDialogClickListener.
     */
    public class TaskAdapter extends RecyclerView.Adapter {

        public class TaskViewHolder extends RecyclerView.ViewHolder {

            public SimpleDraweeView iconView;
            public TextView nameView;
            public TextView progressView;
            public TextView rewardView;
            public TextView buttonView;

            public TaskViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.task_icon_view);
                nameView = itemView.findViewById(R.id.task_name_tv);
                progressView = itemView.findViewById(R.id.task_progress_tv);
                rewardView = itemView.findViewById(R.id.task_reward_tv);
                buttonView = itemView.findViewById(R.id.task_btn);
            }
        }

        public final Context context;
        public final TaskDialogActivity activity = TaskDialogActivity.this;

        public TaskAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with no parent, so the root layout params from the item XML are not applied
            // against the RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.item_task_layout, null, false);
            return new TaskViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            TaskViewHolder holder = (TaskViewHolder) viewHolder;
            TaskResult.TaskInfo item = taskList.get(position);
            holder.iconView.setImageURI(item.getIcon());
            holder.nameView.setText(item.getTaskName());
            String progressStr = item.getTaskProgress() + "/" + item.getTaskLimit();
            SpannableString progress = new SpannableString(progressStr);
            // The progress count before the slash is coloured. For "12/20" that is the "12".
            progress.setSpan(new ForegroundColorSpan(Color.parseColor("#EE4133")), 0, progressStr.indexOf("/"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.progressView.setText(progress);
            // The formatted speed has "/s" stripped, so only the amount is shown, with a leading
            // "+".
            String reward = "+" + PriceFormatter.INSTANCE.formatSpeed(item.getTaskReward()).replace("/s", "");
            holder.rewardView.setText(reward);
            // A task can still be done only while progress is below the limit. At 20/20 the button
            // reads "done" and is disabled; at 12/20 it is enabled.
            boolean isEnable = item.getTaskProgress() < item.getTaskLimit();
            holder.buttonView.setText(isEnable ? R.string.task_do_it : R.string.task_done);
            holder.buttonView.setEnabled(isEnable);
            holder.buttonView.setOnClickListener(new TaskDialogClickListener(this, item));
        }

        @Override
        public int getItemCount() {
            return taskList.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_need_upgrade_vip);
        ButterKnife.bind(this, getWindow().getDecorView());
        try {
            // The window is sized to 90% of the display width, so a 1080 px wide display gives 972
            // px. Any failure here is ignored and the default window size stays.
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = (int) (display.getWidth() * 0.9);
            getWindow().setAttributes(lp);
        } catch (Exception e) {
        }

        prefs.getPrefInt("pref_user_level", 0);
        // 记录任务弹窗显示事件
        VpnCfgManager.INSTANCE.logEvent("task_dialog_show", "");
        // A one-column grid, so the tasks lay out as a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        taskRecyclerView.setLayoutManager(layoutManager);
        taskAdapter = new TaskAdapter(this);
        taskRecyclerView.setAdapter(taskAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 101 the share reward is shown whatever resultCode is. Request 102 is handled
        // only on RESULT_OK, and any other request code is ignored.
        if (requestCode == 101) {
            VpnCfgManager.INSTANCE.logEvent("share_reward", "");
            showRewardDialog(shareRewardText);
        } else if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                try {
                    GoogleSignInAccount acct = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                    // Signed in successfully, save the account profile.
                    String personEmail = acct.getEmail();
                    String personName = acct.getDisplayName();
                    Uri personPhoto = acct.getPhotoUrl();
                    // The photo URL is saved only when it is present and non-empty. Name and email
                    // are saved every time, even when they are null.
                    if (personPhoto != null && !TextUtils.isEmpty(personPhoto.toString())) {
                        prefs.setPrefString("pref_user_photo", personPhoto.toString());
                    }
                    prefs.setPrefString("pref_user_name", personName);
                    prefs.setPrefString("pref_user_email", personEmail);
                    // The user info is pushed after the new name and email are in prefs.
                    VpnCfgManager.INSTANCE.updateUserInfo(AppConfig.channel, AppConfig.channelCode);
                    VpnCfgManager.INSTANCE.logEvent("google_login_reward", personEmail);
                    showRewardDialog(googleLoginRewardText);
                } catch (ApiException e) {
                    e.printStackTrace();
                    // The sign-in status code is sent as the event's value, in place of an email.
                    String statusCode = "" + e.getStatusCode();
                    VpnCfgManager.INSTANCE.logEvent("google_login_failed", statusCode);
                    Toast.makeText(this, "Login failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void showRewardAd(){
        // The activity itself is passed both as the host and to the reward listener.
        NativeAdManager.getInstance(this).showRewardedAd(this, new VideoRewardListener(this));
    }
    public final void showRewardDialog(String reward) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        View rewardView = LayoutInflater.from(this).inflate(R.layout.dialog_reward_layout, null, false);
        rewardView.findViewById(R.id.reward_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dismisses whichever dialog rewardDialog points to when the button is
                // clicked.
                rewardDialog.dismiss();
            }
        });
        TextView rewardTextView = rewardView.findViewById(R.id.reward_value_tv);
        rewardTextView.setText(reward);
        builder.setView(rewardView);
        rewardDialog = builder.create();
        rewardDialog.setCancelable(true);
        try {
            rewardDialog.show();
            // The padding and width are changed only after show(). Any exception here is printed
            // and the dialog stays as shown.
            rewardDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = rewardDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            rewardDialog.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadTasks shows any cached list first. This loader is started on every resume, in
        // addition to the one loadTasks starts when the cache is empty.
        loadTasks();
        new Thread(new TaskDialogLoader(this)).start();
    }

    public final void loadTasks() {
        // An empty or missing cache sends the code to the else branch, which only starts a loader.
        // A parse failure, or a null getData(), is caught and printed, and the current list stays.
        final String taskJson = prefs.getPrefString("pref_task_list", "");
        if (!TextUtils.isEmpty(taskJson)) {
            try {
                if (!TextUtils.isEmpty(taskJson)) {
                    TaskResult result = new Gson().fromJson(taskJson, TaskResult.class);
                    final ArrayList<TaskResult.TaskInfo> tasks = result.getData().getTasks();
                    // Only a non-empty list replaces the shown tasks, and the update is posted to
                    // the UI thread because it touches views.
                    if (tasks != null && tasks.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTasks(tasks);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new Thread(new TaskDialogLoader(this)).start();
        }
    }

    public final void updateTasks(ArrayList<TaskResult.TaskInfo> tasks) {
        taskList = tasks;
        taskAdapter.notifyDataSetChanged();
        List<TaskResult.TaskInfo> specialList = new ArrayList<>();
        long traffic = 0;
        // Each task other than an invite or unlock task adds (limit − progress) × reward to
        // traffic. For example, limit 5, progress 2 and reward 100 add 3 × 100 = 300.
        for (int i = 0; i < tasks.size(); i++) {
            TaskResult.TaskInfo info = tasks.get(i);
            if(info.getTaskCode().equals("invite_reward") || info.getTaskCode().equals("unlock_reward")) {
                specialList.add(info);
            } else {
                long count = info.getTaskLimit() - info.getTaskProgress();
                traffic += count * info.getTaskReward();
            }
        }
        // 从列表中清除邀请和解锁类任务
        taskList.removeAll(specialList);
        // The total is shown only when it is positive. Zero remaining traffic hides the label.
        if(traffic > 0) {
            String freeTraffic = PriceFormatter.INSTANCE.formatSpeed(traffic).replace("/s", "");
            freeTrafficTv.setText( freeTraffic);
            freeTrafficTv.setVisibility(View.VISIBLE);
        } else {
            freeTrafficTv.setVisibility(View.GONE);
        }
    }

}
