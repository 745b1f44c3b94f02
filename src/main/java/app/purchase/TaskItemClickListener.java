/*
 * Handles a tap on one task row of the free-traffic screen, branching on the task code. Google
 * login, WhatsApp join, sign-in, share and video tasks each have their own flow. Any other code
 * opens the task's url and shows the reward dialog. Login and share store the reward text on the
 * activity and are started for a result with request codes 102 and 101. Every branch ends with a
 * user-info update for the current channel.
 */
package app.purchase;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.android.free.vpn.dto.TaskResult;
import com.android.free.vpn.ui.BrowserActivity;
import com.android.free.vpn.ui.GetFreeTrafficActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.v2.vpn.security.free.R;

import app.config.AppConfig;
import app.vpn.config.NativeAdManager;
import app.vpn.config.PriceFormatter;
import app.vpn.config.VpnCfgManager;

import java.util.Objects;

public class TaskItemClickListener implements View.OnClickListener {
    public final GetFreeTrafficActivity.TaskAdapter adapter;
    public final TaskResult.TaskInfo info;

    @Override public void onClick(View view) {
        GetFreeTrafficActivity activity = adapter.activity;
        String taskCode = info.getTaskCode();
        // Any "/s" is removed from the formatted speed, so a value formatted as "500KB/s" would be
        // shown as "500KB".
        String rewardText = PriceFormatter.INSTANCE.formatSpeed(info.getTaskReward()).replace("/s", "");
        String url = info.getUrl();
        // The task code must also be non-null, because a switch on a null String throws
        // NullPointerException.
        Objects.requireNonNull(activity);

        switch (taskCode) {
            case "google_login_reward":
                // The reward is stored on the activity before sign-in starts, because this
                // listener returns without ever seeing the sign-in result.
                activity.googleLoginValue = rewardText;
                VpnCfgManager.INSTANCE.logEvent("click_google_login", "");

                // The requested ID token uses the config value google_client_id, with the
                // server_client_id string resource passed as the default.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(NativeAdManager.getInstance(activity).getConfigValue(activity, "google_client_id", activity.getString(R.string.server_client_id))).requestEmail().build();
                activity.googleSignInClient = GoogleSignIn.getClient(activity, gso);

                Intent signInIntent = activity.googleSignInClient.getSignInIntent();
                // Request code 102 separates the sign-in result from the share result, which uses
                // 101.
                activity.startActivityForResult(signInIntent, 102);
                break;
            case "join_whatsapp_reward":
                // Targeting the WhatsApp package throws when that app is missing, so the catch
                // opens the same group link in BrowserActivity.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(NativeAdManager.getInstance(activity).getConfigValue(activity, "whatsapp_group", "")));
                    intent.setPackage("com.whatsapp");
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(activity, BrowserActivity.class);
                    intent.putExtra("url", NativeAdManager.getInstance(activity).getConfigValue(activity, "whatsapp_group", ""));
                    activity.startActivity(intent);
                }

                // This flow does not wait for any result; it shows the reward dialog right after
                // the link is launched.
                VpnCfgManager.INSTANCE.logEvent("join_whatsapp_reward", "");
                activity.showRewardDialog(rewardText);
                break;
            case "sign_in_reward":
                VpnCfgManager.INSTANCE.logEvent("sign_in_reward", "");
                // Sign-in has no outside step, so it reloads the task list and shows the reward at
                // once.
                activity.loadTasks();
                activity.showRewardDialog(rewardText);
                break;
            case "share_reward":
                activity.shareValue = rewardText;
                VpnCfgManager.INSTANCE.logEvent("click_share_app", "");

                // The invite URL saved under pref_use_invite_url is used if present. Otherwise the
                // share text gets the app's Play Store page, built from its package name. Only
                // ActivityNotFoundException is caught.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String useInviteUrl = activity.prefs.getPrefString("pref_use_invite_url", "http://play.google.com/store/apps/details?id=" + activity.getPackageName());
                    shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text) + useInviteUrl);
                    activity.startActivityForResult(shareIntent, 101);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case "video_reward":
                // The video task only shows the reward ad and logs nothing here.
                activity.showRewardAd();
                break;
            // Any other task code opens its url with whatever app handles it, falling back to
            // BrowserActivity if that launch throws.
            default:
                // An empty url skips the launch, but the task code is still logged as the event
                // name and the reward dialog is still shown.
                if (!TextUtils.isEmpty(url)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(activity, BrowserActivity.class);
                        intent.putExtra("url", url);
                        activity.startActivity(intent);
                    }
                }

                VpnCfgManager.INSTANCE.logEvent(taskCode, "");
                activity.showRewardDialog(rewardText);
                break;
        }
        // Runs after every branch, including login and share, whose outcome is not known yet at
        // this point.
        VpnCfgManager.INSTANCE.updateUserInfo(AppConfig.channel, AppConfig.channelCode);
    }

    public TaskItemClickListener(GetFreeTrafficActivity.TaskAdapter taskAdapter, TaskResult.TaskInfo taskInfo) {
        adapter = taskAdapter;
        info = taskInfo;
    }
}
