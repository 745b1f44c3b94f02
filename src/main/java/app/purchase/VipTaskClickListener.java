/*
 * Handles a click on one task row in the VIP center. The task code picks one of five actions or a
 * generic URL branch. Share and Google sign-in store the reward text on the activity and start
 * activities with REQUEST_CODE_SHARE and REQUEST_CODE_GOOGLE_SIGN_IN. The other branches show the
 * reward dialog at once. Generic task URLs get the user id appended as a uid query, and every
 * click ends with updateUserInfo.
 */
package app.purchase;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.android.free.vpn.dto.TaskResult;
import com.android.free.vpn.ui.BrowserActivity;
import com.android.free.vpn.ui.VipCenterActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.v2.vpn.security.free.R;

import app.config.AppConfig;
import app.vpn.config.NativeAdManager;
import app.vpn.config.PriceFormatter;
import app.vpn.config.VpnCfgManager;

public final class VipTaskClickListener implements View.OnClickListener {
    public final VipCenterActivity.TaskAdapter owner;
    public final TaskResult.TaskInfo task;

    public VipTaskClickListener(VipCenterActivity.TaskAdapter taskAdapter, TaskResult.TaskInfo taskInfo) {
        this.owner = taskAdapter;
        this.task = taskInfo;
    }

    @Override
    public final void onClick(View view) {
        VipCenterActivity.TaskAdapter taskAdapter = owner;
        TaskResult.TaskInfo taskInfo = task;
        VipCenterActivity vipCenterActivity = taskAdapter.activity;
        String taskCode = taskInfo.getTaskCode();
        // Removing "/s" turns the rate text from formatSpeed into a bare amount for the dialogs.
        String rewardText = PriceFormatter.INSTANCE.formatSpeed(taskInfo.getTaskReward()).replace("/s", "");
        String url = taskInfo.getUrl();
        // -1 covers every unlisted code and routes it to the generic URL branch. A null code would
        // throw in the String switch.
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
                // An empty whatsapp_group value or no WhatsApp install ends in the catch, which
                // opens the same value in BrowserActivity.
                intent.setData(Uri.parse(NativeAdManager.getInstance(vipCenterActivity).getConfigValue(vipCenterActivity, "whatsapp_group", "")));
                intent.setPackage("com.whatsapp");
                vipCenterActivity.startActivity(intent);
            } catch (Exception unused) {
                Intent intent = new Intent(vipCenterActivity, BrowserActivity.class);
                intent.putExtra("url", NativeAdManager.getInstance(vipCenterActivity).getConfigValue(vipCenterActivity, "whatsapp_group", ""));
                vipCenterActivity.startActivity(intent);
            }
            // Logged and rewarded whether or not the group was opened.
            VpnCfgManager.INSTANCE.logEvent("join_whatsapp_reward", "");
            vipCenterActivity.showRewardDialog(rewardText);
        } else if (i == 1) {
            VpnCfgManager.INSTANCE.logEvent("sign_in_reward", "");
            vipCenterActivity.showRewardDialog(rewardText);
            // The dialog is shown first. VipTaskLoader then runs on a fresh thread, so onClick
            // returns without waiting for it.
            new Thread(new VipTaskLoader(vipCenterActivity)).start();
        } else if (i == 2) {
            // Kept on the activity before the share sheet opens with REQUEST_CODE_SHARE. No reward
            // dialog is shown here.
            vipCenterActivity.shareRewardMessage = rewardText;
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT,
                        vipCenterActivity.getString(R.string.share_text) + vipCenterActivity.prefs.getPrefString("pref_use_invite_url",
                        "http://play.google.com/store/apps/details?id=" + vipCenterActivity.getPackageName()));
                vipCenterActivity.startActivityForResult(intent, VipCenterActivity.REQUEST_CODE_SHARE);
            } catch (ActivityNotFoundException ex) {
                // If no app accepts the share the exception is only logged, and shareRewardMessage
                // stays set.
                ex.printStackTrace();
            }
        } else if (i == 3) {
            // On this screen video_reward only shows the reward ad.
            vipCenterActivity.showRewardAd();
        } else if (i != 4) {
            // For an unlisted code, an empty URL opens nothing, but the event named after taskCode
            // and the reward dialog still run.
            if (!TextUtils.isEmpty(url)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // appendQuery adds uid=<channel>, so channel abc gives a URL carrying uid=abc.
                    // The fallback rebuilds the same string for BrowserActivity.
                    intent.setData(Uri.parse(PriceFormatter.INSTANCE.appendQuery(url, "uid=" + AppConfig.channel)));
                    vipCenterActivity.startActivity(intent);
                } catch (Exception unused2) {
                    Intent intent = new Intent(vipCenterActivity, BrowserActivity.class);
                    intent.putExtra("url", PriceFormatter.INSTANCE.appendQuery(url, "uid=" + AppConfig.channel));
                    vipCenterActivity.startActivity(intent);
                }
            }
            VpnCfgManager.INSTANCE.logEvent(taskCode, "");
            vipCenterActivity.showRewardDialog(rewardText);
        } else {
            // The reward text is kept for the sign-in result (REQUEST_CODE_GOOGLE_SIGN_IN). The client id
            // comes from remote config, with server_client_id as the default.
            vipCenterActivity.loginRewardMessage = rewardText;
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(NativeAdManager.getInstance(vipCenterActivity).getConfigValue(vipCenterActivity, "google_client_id", vipCenterActivity.getString(R.string.server_client_id))).requestEmail().build();
            // The new client replaces any earlier one kept on the activity.
            vipCenterActivity.googleSignInClient = GoogleSignIn.getClient(vipCenterActivity, signInOptions);
            vipCenterActivity.startActivityForResult(vipCenterActivity.googleSignInClient.getSignInIntent(), VipCenterActivity.REQUEST_CODE_GOOGLE_SIGN_IN);
        }
        // Sent after every branch, before any share or sign-in result returns.
        VpnCfgManager.INSTANCE.updateUserInfo(AppConfig.channel, AppConfig.channelCode);
    }
}
