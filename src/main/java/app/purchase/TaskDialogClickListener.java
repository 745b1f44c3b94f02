/*
 * Handles a click on one task row in the task dialog. The task code picks a branch: open a
 * WhatsApp group, record a sign-in, start a share sheet, show a reward ad, start Google sign-in,
 * or open the task URL. The reward amount is formatted once. It is either shown at once through
 * showRewardDialog or stored on the activity before the share (request 101) or sign-in (request
 * 102) activity starts. Every click ends by sending AppConfig.channel and channelCode through
 * updateUserInfo.
 */
package app.purchase;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.android.free.vpn.dto.TaskResult;
import com.android.free.vpn.ui.BrowserActivity;
import com.android.free.vpn.ui.TaskDialogActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.v2.vpn.security.free.R;

import app.config.AppConfig;
import app.vpn.config.NativeAdManager;
import app.vpn.config.PriceFormatter;
import app.vpn.config.VpnCfgManager;

/**
 * Task dialog version of the task click handler. Unlike the VIP center one, it logs share and
 * Google login clicks, shows the reward ad for video_reward, and opens task URLs without uid.
 */
public class TaskDialogClickListener implements View.OnClickListener {
    /**
     * Adapter that created this listener; only its activity is used.
     */
    public final TaskDialogActivity.TaskAdapter owner;
    public final TaskResult.TaskInfo task;

    public TaskDialogClickListener(TaskDialogActivity.TaskAdapter taskAdapter, TaskResult.TaskInfo taskInfo) {
        this.owner = taskAdapter;
        this.task = taskInfo;
    }

    @Override
    public void onClick(View view) {
        TaskDialogActivity.TaskAdapter taskAdapter = owner;
        TaskResult.TaskInfo taskInfo = task;
        TaskDialogActivity taskDialogActivity = taskAdapter.activity;
        String taskCode = taskInfo.getTaskCode();
        // Removing "/s" turns the rate text from formatSpeed into a bare amount for the dialogs.
        String rewardText = PriceFormatter.INSTANCE.formatSpeed(taskInfo.getTaskReward()).replace("/s", "");
        String url = taskInfo.getUrl();
        // The switch maps the code to an index. -1 stands for any other code and goes to the
        // generic URL branch. A null taskCode would throw here, because a String switch calls
        // hashCode.
        int i = -1;
        switch (taskCode) {
            case "join_whatsapp_reward":
                i = 0;
                break;
            case "sign_in_reward":
                i = 1;
                break;
            case "share_reward":
                i = 2;
                break;
            case "video_reward":
                i = 3;
                break;
            case "google_login_reward":
                i = 4;
                break;
            default:
                break;
        }
        if (i == 0) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // getConfigValue defaults to empty. An empty value or a missing WhatsApp install
                // fails startActivity and falls back to BrowserActivity with the same value.
                intent.setData(Uri.parse(NativeAdManager.getInstance(taskDialogActivity).getConfigValue(taskDialogActivity, "whatsapp_group", "")));
                intent.setPackage("com.whatsapp");
                taskDialogActivity.startActivity(intent);
            } catch (Exception unused) {
                Intent intent = new Intent(taskDialogActivity, BrowserActivity.class);
                intent.putExtra("url", NativeAdManager.getInstance(taskDialogActivity).getConfigValue(taskDialogActivity, "whatsapp_group", ""));
                taskDialogActivity.startActivity(intent);
            }
            // The event and reward dialog follow either way, whether or not the group was actually
            // opened.
            VpnCfgManager.INSTANCE.logEvent("join_whatsapp_reward", "");
            taskDialogActivity.showRewardDialog(rewardText);
        } else if (i == 1) {
            VpnCfgManager.INSTANCE.logEvent("sign_in_reward", "");
            // Here the task list is reloaded before the reward dialog appears.
            taskDialogActivity.loadTasks();
            taskDialogActivity.showRewardDialog(rewardText);
        } else if (i == 2) {
            // The reward text is stored before the share sheet starts with request code 101. This
            // branch shows no dialog itself.
            taskDialogActivity.shareRewardText = rewardText;
            VpnCfgManager.INSTANCE.logEvent("click_share_app", "");
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT,
                        taskDialogActivity.getString(R.string.share_text) + taskDialogActivity.prefs.getPrefString("pref_use_invite_url",
                        "http://play.google.com/store/apps/details?id=" + taskDialogActivity.getPackageName()));
                taskDialogActivity.startActivityForResult(intent, 101);
            } catch (ActivityNotFoundException ex) {
                // With no share target the exception is only logged, and shareRewardText stays
                // set.
                ex.printStackTrace();
            }
        } else if (i == 3) {
            // Here video_reward only shows the reward ad.
            taskDialogActivity.showRewardAd();
        } else if (i != 4) {
            // For any other code, an empty URL opens nothing, but the event named after taskCode
            // and the reward dialog still run.
            if (!TextUtils.isEmpty(url)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    taskDialogActivity.startActivity(intent);
                } catch (Exception unused2) {
                    // Any failure of the external viewer, including an unknown scheme, falls back
                    // to the in-app browser with the same URL.
                    Intent intent = new Intent(taskDialogActivity, BrowserActivity.class);
                    intent.putExtra("url", url);
                    taskDialogActivity.startActivity(intent);
                }
            }
            VpnCfgManager.INSTANCE.logEvent(taskCode, "");
            taskDialogActivity.showRewardDialog(rewardText);
        } else {
            // The reward text is stored for the sign-in result. The token client id comes from
            // remote config, with server_client_id as the default.
            taskDialogActivity.googleLoginRewardText = rewardText;
            VpnCfgManager.INSTANCE.logEvent("click_google_login", "");
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(NativeAdManager.getInstance(taskDialogActivity).getConfigValue(taskDialogActivity, "google_client_id", taskDialogActivity.getString(R.string.server_client_id))).requestEmail().build();
            // The new client replaces any earlier one on the activity, and its sign-in intent
            // starts with request code 102.
            taskDialogActivity.googleSignInClient = GoogleSignIn.getClient(taskDialogActivity, signInOptions);
            taskDialogActivity.startActivityForResult(taskDialogActivity.googleSignInClient.getSignInIntent(), 102);
        }
        // Runs after every branch, including share and sign-in, before their results come back.
        VpnCfgManager.INSTANCE.updateUserInfo(AppConfig.channel, AppConfig.channelCode);
    }
}
