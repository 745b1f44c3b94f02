/*
 * Shows a list of reward tasks that earn free traffic, with a banner ad under it. Tasks come from
 * a cached JSON list in preferences and from a TaskListLoader thread that is given this activity;
 * updateTaskList replaces the list that the inner adapter reads by position, and then refreshes
 * it. onActivityResult handles the share flow (request 101) and the Google sign-in flow (request
 * 102). Each ends in a reward dialog whose text comes from shareValue or googleLoginValue, so
 * those fields must be set before the flow returns.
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
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.free.vpn.dto.TaskResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.gson.Gson;
import com.v2.vpn.security.free.R;

import app.config.AppConfig;
import app.vpn.config.NativeAdManager;
import app.vpn.config.PriceFormatter;
import app.vpn.config.VpnCfgManager;
import app.purchase.BaseActivity;
import app.purchase.TaskItemClickListener;
import app.purchase.TaskListLoader;
import app.purchase.VideoRewardCallback;


import java.util.ArrayList;
import java.util.List;

public class GetFreeTrafficActivity extends BaseActivity {
    /**
     * Read directly by TaskAdapter for its count and for each row. It starts empty, so the list
     * shows nothing until the first load, and updateTaskList swaps the whole object.
     */
    public List<TaskResult.TaskInfo> tasks;

    @BindView(R.id.bottom_banner)
    public FrameLayout bottomView;
    public GoogleSignInClient googleSignInClient;

    /**
     * Reward text for a successful sign-in, read only when request 102 succeeds.
     */
    public String googleLoginValue;

    /**
     * Holds the dialog built most recently; the confirm button dismisses whatever this field holds
     * at click time.
     */
    public AlertDialog rewardDialog;
    /**
     * Reward text for the share flow, read only when request 101 returns.
     */
    public String shareValue;

    @BindView(R.id.task_recyclerView)
    public RecyclerView taskRecyclerView;
    public TaskAdapter taskAdapter;

    public GetFreeTrafficActivity() {
        this.tasks = new ArrayList<>();
    }

    /**
     * The list passed in becomes tasks itself, so the removal below also changes the caller's
     * list. Example: codes [daily, invite_reward, share] leave [daily, share] on screen. This
     * notifies the adapter, so it must run on the UI thread after onCreate has created
     * taskAdapter.
     */
    public final void updateTaskList(ArrayList<TaskResult.TaskInfo> taskList) {
        this.tasks = taskList;
        // Invite and unlock tasks are removed from the shown list
        ArrayList<TaskResult.TaskInfo> specialTasks = new ArrayList<>();
        for (int i = 0; i < taskList.size(); i++) {
            TaskResult.TaskInfo taskInfo = taskList.get(i);
            // getTaskCode() is dereferenced, so a task with a null code throws here.
            if (taskInfo.getTaskCode().equals("invite_reward") || taskInfo.getTaskCode().equals("unlock_reward")) {
                specialTasks.add(taskInfo);
            }
        }
        // Matches are collected first and removed afterwards, so the indexed loop above never
        // walks a list that is shrinking.
        this.tasks.removeAll(specialTasks);
        this.taskAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 logs and shows the share reward whatever resultCode is.
        if (requestCode == 101) {
            VpnCfgManager.INSTANCE.logEvent("share_reward", "");
            showRewardDialog(this.shareValue);
            return;
        }
        // Only RESULT_OK is handled for request 102; a cancelled sign-in does nothing.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            try {
                // getResult throws ApiException when the sign-in task failed; the catch below logs
                // the status code and shows a toast.
                GoogleSignInAccount result = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                String email = result.getEmail();
                String displayName = result.getDisplayName();
                Uri photoUrl = result.getPhotoUrl();
                // The photo is stored only when the account has a non-empty photo URI, so a photo
                // stored earlier stays in place otherwise.
                if (photoUrl != null && !TextUtils.isEmpty(photoUrl.toString())) {
                    prefs.setPrefString("pref_user_photo", photoUrl.toString());
                }
                prefs.setPrefString("pref_user_name", displayName);
                prefs.setPrefString("pref_user_email", email);
                VpnCfgManager.INSTANCE.updateUserInfo(AppConfig.channel, AppConfig.channelCode);
                VpnCfgManager.INSTANCE.logEvent("google_login_reward", email);
                showRewardDialog(this.googleLoginValue);
            } catch (ApiException e) {
                e.printStackTrace();
                int statusCode = e.getStatusCode();
                VpnCfgManager.INSTANCE.logEvent("google_login_failed", statusCode + "");
                Toast.makeText(this, "Login failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_free_traffic_activity);
        // Binding has to come after setContentView, because the lines below use bottomView and
        // taskRecyclerView, which binding assigns.
        ButterKnife.bind(this, getWindow().getDecorView());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A grid with a single column lays the tasks out as a vertical list.
        this.taskRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        this.taskAdapter = new TaskAdapter(this);
        this.taskRecyclerView.setAdapter(this.taskAdapter);
        NativeAdManager.getInstance(this).loadNativeAd(this, bottomView, "free");
    }

    /**
     * Cache first. When pref_task_list holds JSON with at least one task, updateTaskList is posted
     * to the UI thread. When the cache is non-empty but has no tasks or fails to parse, the method
     * returns without doing anything more. Only an empty cache starts a TaskListLoader thread.
     */
    public final void loadTasks() {
        String prefString = prefs.getPrefString("pref_task_list", "");
        if (!TextUtils.isEmpty(prefString)) {
            try {
                if (!TextUtils.isEmpty(prefString)) {
                    TaskResult taskResult = new Gson().fromJson(prefString, TaskResult.class);
                    ArrayList<TaskResult.TaskInfo> cachedTasks = taskResult.getData().getTasks();
                    if (cachedTasks != null && cachedTasks.size() > 0) {
                        // A null getData() throws here, and the catch below ignores it after
                        // printing it.
                        runOnUiThread(() -> updateTaskList(cachedTasks));
                        return;
                    }
                    return;
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Reached only when the cached string is empty.
        new Thread(new TaskListLoader(this)).start();
    }

    /**
     * Builds a new dialog on each call and replaces rewardDialog, so only the latest one can be
     * dismissed through the field.
     */
    public final void showRewardDialog(String reward) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        View rewardView = LayoutInflater.from(this).inflate(R.layout.dialog_reward_layout, null, false);
        rewardView.findViewById(R.id.reward_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetFreeTrafficActivity.this.rewardDialog.dismiss();
            }
        });
        ((TextView) rewardView.findViewById(R.id.reward_value_tv)).setText(reward);
        builder.setView(rewardView);
        this.rewardDialog = builder.create();
        this.rewardDialog.setCancelable(true);
        // The window padding and width are set after show(). If any of these steps throws, the
        // exception is printed and the dialog stays as it was.
        try {
            this.rewardDialog.show();
            this.rewardDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = this.rewardDialog.getWindow().getAttributes();
            // A MATCH_PARENT width makes the dialog span the window's full width.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            this.rewardDialog.getWindow().setAttributes(attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRewardAd() {
        // Hands the activity to a VideoRewardCallback as the listener for the rewarded ad.
        NativeAdManager.getInstance(this).showRewardedAd(this, new VideoRewardCallback(this));
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity in its task, the main tab screen is started before
        // finishing, so Back leads there and does not leave the app.
        if (isTaskRoot()) {
            startActivity(new Intent(this, TabMainActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // May show an interstitial for the "free" placement on every resume.
        NativeAdManager.getInstance(this).showInterstitialAfterInterval(this, "free");
        loadTasks();
        // A loader runs on every resume, so a cached list is shown first and a fresh load starts
        // as well. With an empty cache, loadTasks has already started one loader, so two run.
        new Thread(new TaskListLoader(this)).start();
    }


    /**
     * A raw adapter: view holders are cast in onBindViewHolder, and every row reads the outer
     * activity's tasks field.
     */
    public class TaskAdapter extends RecyclerView.Adapter {
        public final Context context;
        public final GetFreeTrafficActivity activity = GetFreeTrafficActivity.this;

        public class TaskViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView taskIcon;
            public TextView taskName;
            public TextView taskProgress;
            public TextView taskReward;
            public TextView taskButton;

            public TaskViewHolder(View view) {
                super(view);
                this.taskIcon = view.findViewById(R.id.task_icon_view);
                this.taskName = view.findViewById(R.id.task_name_tv);
                this.taskProgress = view.findViewById(R.id.task_progress_tv);
                this.taskReward = view.findViewById(R.id.task_reward_tv);
                this.taskButton = view.findViewById(R.id.task_btn);
            }
        }

        public TaskAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the item root's layout_ attributes are not applied, so
            // RecyclerView's default item layout params are used instead.
            return new TaskViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_task_layout, null, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            TaskViewHolder taskViewHolder = (TaskViewHolder) viewHolder;
            TaskResult.TaskInfo taskInfo = GetFreeTrafficActivity.this.tasks.get(position);
            taskViewHolder.taskIcon.setImageURI(taskInfo.getIcon());
            taskViewHolder.taskName.setText(taskInfo.getTaskName());
            // Example: progress 12 with limit 20 gives "12/20".
            String progress = taskInfo.getTaskProgress() + "/" + taskInfo.getTaskLimit();
            SpannableString spannableString = new SpannableString(progress);
            // The progress count before the slash is coloured, e.g. "12" in "12/20".
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EE4133")), 0, progress.indexOf("/"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            taskViewHolder.taskProgress.setText(spannableString);
            // The reward uses the speed format without its "/s" suffix
            taskViewHolder.taskReward.setText("+" + PriceFormatter.INSTANCE.formatSpeed(taskInfo.getTaskReward()).replace("/s", ""));
            // The button is enabled only while progress is below the limit. At 12/20 it reads "do
            // it"; at 20/20 it is disabled and reads "done".
            boolean taskEnabled = taskInfo.getTaskProgress() < taskInfo.getTaskLimit();
            taskViewHolder.taskButton.setText(taskEnabled ? R.string.task_do_it : R.string.task_done);
            taskViewHolder.taskButton.setEnabled(taskEnabled);
            // A new listener on each bind holds this row's task and the adapter.
            taskViewHolder.taskButton.setOnClickListener(new TaskItemClickListener(this, taskInfo));
        }

        @Override
        public int getItemCount() {
            return GetFreeTrafficActivity.this.tasks.size();
        }
    }
}
