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

/**
 * Click handler for a VIP center task row. It runs the action for the task code, then always
 * requests fresh user info.
 */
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
        // Reward text for the dialogs is the formatted reward with "/s" removed.
        String replace = PriceFormatter.INSTANCE.formatSpeed(taskInfo.getTaskReward()).replace("/s", "");
        String url = taskInfo.getUrl();
        int i2 = VipCenterActivity.DEFAULT_INDEX;
        // Unknown codes stay at -1 and fall through to the generic URL branch.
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
        // Opens the configured group in WhatsApp, or in BrowserActivity if that fails. The reward
        // dialog shows at once, without checking that the user joined.
        if (i == 0) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(NativeAdManager.getInstance(vipCenterActivity).getConfigValue(vipCenterActivity, "whatsapp_group", "")));
                intent.setPackage("com.whatsapp");
                vipCenterActivity.startActivity(intent);
            } catch (Exception unused) {
                Intent intent2 = new Intent(vipCenterActivity, BrowserActivity.class);
                intent2.putExtra("url", NativeAdManager.getInstance(vipCenterActivity).getConfigValue(vipCenterActivity, "whatsapp_group", ""));
                vipCenterActivity.startActivity(intent2);
            }
            VpnCfgManager.INSTANCE.logEvent("join_whatsapp_reward", "");
            vipCenterActivity.showRewardDialog(replace);
        } else if (i == 1) {
            VpnCfgManager.INSTANCE.logEvent("sign_in_reward", "");
            vipCenterActivity.showRewardDialog(replace);
            // The task list is reloaded on a new background thread after the sign-in reward.
            new Thread(new VipTaskLoader(vipCenterActivity)).start();
        } else if (i == 2) {
            // Kept on the activity before the share sheet opens with REQUEST_CODE_SHARE. No reward
            // dialog is shown here.
            vipCenterActivity.shareRewardMessage = replace;
            try {
                Intent intent3 = new Intent("android.intent.action.SEND");
                intent3.setType("text/plain");
                // Share text is share_text followed by the saved invite URL, or the Play Store
                // page when none is saved yet.
                intent3.putExtra("android.intent.extra.TEXT",
                        vipCenterActivity.getString(R.string.share_text) + vipCenterActivity.prefs.getPrefString("pref_use_invite_url",
                        "http://play.google.com/store/apps/details?id=" + vipCenterActivity.getPackageName()));
                vipCenterActivity.startActivityForResult(intent3, VipCenterActivity.REQUEST_CODE_SHARE);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        } else if (i == 3) {
            // On this screen video_reward only shows the reward ad.
            vipCenterActivity.showRewardAd();
        } else if (i != 4) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    Intent intent4 = new Intent("android.intent.action.VIEW");
                    intent4.setData(Uri.parse(PriceFormatter.INSTANCE.appendQuery(url, "uid=" + AppConfig.channel)));
                    vipCenterActivity.startActivity(intent4);
                } catch (Exception unused2) {
                    Intent intent5 = new Intent(vipCenterActivity, BrowserActivity.class);
                    intent5.putExtra("url", PriceFormatter.INSTANCE.appendQuery(url, "uid=" + AppConfig.channel));
                    vipCenterActivity.startActivity(intent5);
                }
            }
            // Logs the raw task code and shows the reward even when the URL is empty and nothing
            // opened.
            VpnCfgManager.INSTANCE.logEvent(taskCode, "");
            vipCenterActivity.showRewardDialog(replace);
        } else {
            // The reward text is kept for the sign-in result (REQUEST_CODE_GOOGLE_SIGN_IN). The client id
            // comes from remote config, with server_client_id as the default.
            vipCenterActivity.loginRewardMessage = replace;
            GoogleSignInOptions build = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(NativeAdManager.getInstance(vipCenterActivity).getConfigValue(vipCenterActivity, "google_client_id", vipCenterActivity.getString(R.string.server_client_id))).requestEmail().build();
            vipCenterActivity.googleSignInClient = GoogleSignIn.getClient(vipCenterActivity, build);
            vipCenterActivity.startActivityForResult(vipCenterActivity.googleSignInClient.getSignInIntent(), VipCenterActivity.REQUEST_CODE_GOOGLE_SIGN_IN);
        }
        // Runs after every branch, including when a launch failed and was caught.
        String id = AppConfig.channel;
        String str = AppConfig.channelCode;
        VpnCfgManager.INSTANCE.updateUserInfo(id, str);
    }
}
