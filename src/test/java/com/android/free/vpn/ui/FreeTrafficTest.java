/*
 * Tests each way the app offers to earn free traffic: from the home tab, the task list, the task
 * dialog and the connect flow. setUp waits until the login's traffic, the home fragment's task
 * total and the available traffic are in, and keeps the available figure as before. Each test taps
 * its way to a reward and hands it to assertHomeShowsGrownTraffic. That helper waits for the
 * stored figure to reach before plus the reward, then checks that the resumed home tab shows it.
 * Rewards are read from the task list the app stored, so the expected values follow the backend's
 * answer.
 */
package com.android.free.vpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.free.vpn.AppRun;
import com.android.free.vpn.dto.TaskResult;
import com.google.gson.Gson;
import com.v2.vpn.security.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import app.config.AppConfig;
import app.vpn.config.NativeAdManager;
import app.vpn.config.PriceFormatter;
import app.vpn.config.VpnCfgManager;
import me.dozen.dpreference.DPreference;

/** Earning free traffic from the app's start, against the backend stand-in and its task rewards. */
@RunWith(RobolectricTestRunner.class)
public class FreeTrafficTest {
    private AppRun run;
    private DPreference prefs;
    private VPNFragment home;
    private long before;

    @Before
    public void start() throws Exception {
        run = new AppRun();
        run.start();
        prefs = VpnCfgManager.app.getDefaultDPreference();
        AppRun.waitUntil(() -> prefs.getPrefLong("pref_total_available_data", 0) > 0);
        home = (VPNFragment) run.main.currentFragment;
        // the home tab's task list has come back
        AppRun.waitUntil(() -> home.extraTraffic > 0);
        before = prefs.getPrefLong("pref_available_data", 0);
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void homeWatchAdButtonEarnsTheVideoReward() {
        home.watchAdBtn.performClick();
        // The pause here pairs with the resume in assertHomeShowsGrownTraffic, so the home tab is
        // checked after returning to it.
        run.mainController.pause();
        assertHomeShowsGrownTraffic(reward("video_reward"));
    }

    @Test
    public void watchingAVideoInTheTaskListEarnsItsReward() {
        GetFreeTrafficActivity tasks = openTasks();
        clickTask(tasks, "video_reward");
        // Closing the task list leaves the main tabs to be resumed for the check.
        tasks.finish();
        assertHomeShowsGrownTraffic(reward("video_reward"));
    }

    @Test
    public void dailySignInShowsTheRewardAndEarnsIt() {
        GetFreeTrafficActivity tasks = openTasks();
        clickTask(tasks, "sign_in_reward");
        assertRewardDialog(tasks.rewardDialog, reward("sign_in_reward"));
        tasks.finish();
        assertHomeShowsGrownTraffic(reward("sign_in_reward"));
        // back on the task list, the sign-in shows done
        GetFreeTrafficActivity again = openTasks();
        // The reopened list loads again, so the test waits for progress 1 before the row's button
        // is checked.
        AppRun.waitUntil(() -> task(again.tasks, "sign_in_reward").getTaskProgress() == 1);
        assertFalse(row(again.taskRecyclerView, again.tasks, "sign_in_reward").findViewById(R.id.task_btn).isEnabled());
    }

    @Test
    public void googleSignInThroughTheSignInScreenEarnsItsReward() {
        GetFreeTrafficActivity tasks = openTasks();
        clickTask(tasks, "google_login_reward");
        ShadowActivity.IntentForResult signIn = shadowOf(tasks).getNextStartedActivityForResult();
        assertEquals(102, signIn.requestCode);
        // the sign-in screen answers with the chosen account
        shadowOf(tasks).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "g-1").putExtra("email", "user@example.com").putExtra("display_name", "A User"));
        // The reward dialog appears once the result carrying an account id arrives.
        assertRewardDialog(tasks.rewardDialog, reward("google_login_reward"));
        tasks.finish();
        assertHomeShowsGrownTraffic(reward("google_login_reward"));
    }

    @Test
    public void shareOpensTheShareSheetWithTheInviteLinkAndEarnsOnReturn() {
        GetFreeTrafficActivity tasks = openTasks();
        clickTask(tasks, "share_reward");
        ShadowActivity.IntentForResult share = shadowOf(tasks).getNextStartedActivityForResult();
        assertEquals(101, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals(tasks.getString(R.string.share_text) + prefs.getPrefString("pref_use_invite_url", ""), share.intent.getStringExtra(Intent.EXTRA_TEXT));
        // The link carries the user's id as the URL-encoded invited parameter.
        assertTrue(prefs.getPrefString("pref_use_invite_url", "").contains("invited%3D" + AppConfig.channel));
        // The reward follows the share sheet's return, not the tap.
        shadowOf(tasks).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertRewardDialog(tasks.rewardDialog, reward("share_reward"));
        tasks.finish();
        assertHomeShowsGrownTraffic(reward("share_reward"));
    }

    @Test
    public void whatsAppTaskOpensTheGroupInWhatsAppAndEarns() {
        GetFreeTrafficActivity tasks = openTasks();
        clickTask(tasks, "join_whatsapp_reward");
        Intent open = shadowOf(tasks).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.whatsapp", open.getPackage());
        // The link opened is the config value whatsapp_group, sent straight to that app's package.
        assertEquals(NativeAdManager.getInstance(tasks).getConfigValue(tasks, "whatsapp_group", ""), open.getDataString());
        assertRewardDialog(tasks.rewardDialog, reward("join_whatsapp_reward"));
        tasks.finish();
        assertHomeShowsGrownTraffic(reward("join_whatsapp_reward"));
    }

    @Test
    public void sponsorTaskOpensItsUrlAndShowsTheReward() {
        GetFreeTrafficActivity tasks = openTasks();
        TaskResult.TaskInfo sponsor = clickTask(tasks, "visit_sponsor_reward");
        Intent open = shadowOf(tasks).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(sponsor.getUrl(), open.getDataString());
        // This test checks only the dialog, using the reward the tapped task carries.
        assertRewardDialog(tasks.rewardDialog, sponsor.getTaskReward());
    }

    @Test
    public void inviteCardOpensTheInviteTaskLinkWithTheUserId() {
        // The card may still be hidden right after start, so its visibility is waited for.
        AppRun.waitUntil(() -> home.inviteFriendsView.getVisibility() == View.VISIBLE);
        home.inviteFriendsView.performClick();
        Intent open = shadowOf(run.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The invite link ends with the user's id as uid.
        assertTrue(open.getDataString().endsWith("uid=" + AppConfig.channel));
        assertEquals(home.inviteTaskTv.getText().toString(), task("invite_reward").getTaskName());
    }

    @Test
    public void rewardVideoOfferAfterTheConnectInterstitialPlaysAndEarnsTraffic() {
        AlertDialog offer = connectUntilRewardVideoOffer();
        // The offer's reward comes from the config value inter_video_reward, a byte count parsed
        // from text.
        long reward = Long.parseLong(NativeAdManager.getInstance(run.main).getConfigValue(run.main, "inter_video_reward", ""));
        assertEquals(traffic(reward), ((TextView) offer.findViewById(R.id.reward_value_tv)).getText().toString());
        // Running the clock through the configured delay lets the offer close on its own and the
        // video play.
        afterOfferDelay();
        assertFalse(offer.isShowing());
        run.mainController.pause();
        assertRewardDialog(home.rewardResultDialog, reward);
        assertHomeShowsGrownTraffic(reward);
    }

    @Test
    public void noThanksClosesTheRewardVideoOfferAndNoVideoPlays() {
        AlertDialog offer = connectUntilRewardVideoOffer();
        offer.findViewById(R.id.no_thanks_btn).performClick();
        assertFalse(offer.isShowing());
        afterOfferDelay();
        assertEquals(null, home.rewardResultDialog);
        // The rewarded ad stays loaded, since no video played.
        assertTrue(NativeAdManager.getInstance(run.main).rewardedInterstitialAd != null);
    }

    @Test
    public void taskDialogOpensFromTheHomeBannerAndItsVideoEarns() {
        // The flipper's third child, at index 2, is the banner that opens the task dialog.
        home.viewFlipper.getChildAt(2).performClick();
        Intent intent = shadowOf(run.main).getNextStartedActivity();
        // Resolved through the package manager, since the intent may name no component.
        assertEquals(TaskDialogActivity.class.getName(), run.main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        run.mainController.pause();
        // Built from the captured intent, as the system would start it.
        TaskDialogActivity dialog = Robolectric.buildActivity(TaskDialogActivity.class, intent).setup().get();
        AppRun.waitUntil(() -> !dialog.taskList.isEmpty());
        // The dialog's free-traffic text matches the home tab's extraTraffic, formatted the same
        // way.
        assertEquals(traffic(home.extraTraffic), dialog.freeTrafficTv.getText().toString());
        clickTask(dialog.taskRecyclerView, dialog.taskList, "video_reward");
        dialog.finish();
        assertHomeShowsGrownTraffic(reward("video_reward"));
    }

    @Test
    public void usedUpTrafficDialogOffersAVideoThatEarnsAndMoreTrafficInTheVipCenter() throws Exception {
        AlertDialog usedUp = openHomeWithNoTrafficLeft();
        usedUp.findViewById(R.id.get_more).performClick();
        assertFalse(usedUp.isShowing());
        Intent vip = shadowOf(run.main).getNextStartedActivity();
        assertEquals(VipCenterActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(3, vip.getIntExtra("vip_level", 0));

        // The second call finds the traffic already at 0, so it only rebuilds the main tabs.
        usedUp = openHomeWithNoTrafficLeft();
        usedUp.findViewById(R.id.watch_ad_btn).performClick();
        assertFalse(usedUp.isShowing());
        run.mainController.pause();
        // The traffic was drained to 0, so the video reward alone is the expected total.
        before = 0;
        assertHomeShowsGrownTraffic(reward("video_reward"));
    }

    /** The user has used all the traffic (the app's usage report reaches the backend) and opens the app again. */
    private AlertDialog openHomeWithNoTrafficLeft() throws Exception {
        // Runs only when traffic is left. The report's send value equals the whole remaining
        // total, so a 5 MB total is reported as 5 MB used.
        if (prefs.getPrefLong("pref_available_data", 0) > 0) {
            String used = URLEncoder.encode("{\"send\":" + prefs.getPrefLong("pref_total_available_data", 0) + ",\"received\":0}", "UTF-8");
            new URL(run.backend.base + "/api/eventReport?event=connected_timing_speed&values=" + used + "&userId=" + AppConfig.channel + "&os=1").openStream().close();
            // Asks the app to fetch the user info again, so the drained figure reaches the
            // preferences.
            VpnCfgManager.INSTANCE.updateUserInfo(AppConfig.channel, AppConfig.channelCode);
            AppRun.waitUntil(() -> prefs.getPrefLong("pref_available_data", 0) == 0);
        }
        run.mainController.pause();
        // A newly built TabMainActivity plays the reopened app, and its home fragment shows the
        // used-up dialog.
        run.mainController = Robolectric.buildActivity(TabMainActivity.class).setup();
        run.main = run.mainController.get();
        home = (VPNFragment) run.main.currentFragment;
        assertTrue(home.trafficUsedUpDialog.isShowing());
        return home.trafficUsedUpDialog;
    }

    /** Taps connect until an interstitial closes with a rewarded video ready (the first close starts its load, the next tap shows the full-screen fallback). */
    private AlertDialog connectUntilRewardVideoOffer() {
        // Stops as soon as the offer dialog exists; three taps bound the loop.
        for (int i = 0; i < 3 && home.watchVideoDialog == null; i++) {
            home.mConnectBtn.performClick();
            AppRun.waitUntil(() -> true);
        }
        assertTrue(home.watchVideoDialog.isShowing());
        return home.watchVideoDialog;
    }

    private void afterOfferDelay() {
        // Advances the looper's clock by inter_reward_delay milliseconds, read from the ad
        // manager's config.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(NativeAdManager.getInstance(run.main).getConfigValue(run.main, "inter_reward_delay", ""))));
    }

    private GetFreeTrafficActivity openTasks() {
        home.mFreeTrafficView.performClick();
        // Pauses the tabs as the new screen covers them; assertHomeShowsGrownTraffic resumes them
        // later.
        run.mainController.pause();
        GetFreeTrafficActivity tasks = (GetFreeTrafficActivity) AppRun.follow(run.main);
        // The task list loads asynchronously, so rows are looked up only once it is filled.
        AppRun.waitUntil(() -> !tasks.tasks.isEmpty());
        return tasks;
    }

    /** Taps the "do it" button of the task's row. */
    private static TaskResult.TaskInfo clickTask(GetFreeTrafficActivity activity, String code) {
        return clickTask(activity.taskRecyclerView, activity.tasks, code);
    }

    private static TaskResult.TaskInfo clickTask(RecyclerView list, List<TaskResult.TaskInfo> tasks, String code) {
        row(list, tasks, code).findViewById(R.id.task_btn).performClick();
        // One looper drain lets the click's dialog or started activity appear before it is
        // inspected.
        AppRun.waitUntil(() -> true);
        return task(tasks, code);
    }

    /** The task's row, once the list has laid it out. */
    private static View row(RecyclerView list, List<TaskResult.TaskInfo> tasks, String code) {
        // indexOf finds the same object that task() returned, so the position is that task's row.
        int position = tasks.indexOf(task(tasks, code));
        // RecyclerView binds only rows near the visible area, so the row is scrolled in and its
        // holder waited for.
        list.scrollToPosition(position);
        AppRun.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TaskResult.TaskInfo task(List<TaskResult.TaskInfo> tasks, String code) {
        // Takes the first task with that code; a missing code fails the test and names it.
        return tasks.stream().filter(t -> t.getTaskCode().equals(code)).findFirst().orElseThrow(() -> new AssertionError("no task " + code));
    }

    /** The task as the backend sent it (the app keeps the answer in pref_task_list). */
    private TaskResult.TaskInfo task(String code) {
        // Parsed fresh from the stored JSON, so it reflects the latest task list the backend sent.
        return task(new Gson().fromJson(prefs.getPrefString("pref_task_list", ""), TaskResult.class).getData().getTasks(), code);
    }

    private long reward(String code) {
        return task(code).getTaskReward();
    }

    private static String traffic(long bytes) {
        // formatSpeed gives a per-second rate; dropping "/s" leaves the plain amount the screens
        // show.
        return PriceFormatter.INSTANCE.formatSpeed(bytes).replace("/s", "");
    }

    private static void assertRewardDialog(AlertDialog dialog, long reward) {
        assertTrue(dialog.isShowing());
        // The reward text must match the formatted amount exactly, and confirming closes the
        // dialog.
        assertEquals(traffic(reward), ((TextView) dialog.findViewById(R.id.reward_value_tv)).getText().toString());
        dialog.findViewById(R.id.reward_confirm_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Once the backend has counted the reward, the home screen shows it when the user is back on it. */
    private void assertHomeShowsGrownTraffic(long reward) {
        // Exact equality: any other reward credited meanwhile would make the wait time out.
        AppRun.waitUntil(() -> prefs.getPrefLong("pref_available_data", 0) == before + reward);
        run.mainController.resume();
        // The home tab's text starts with the new available amount, followed by a slash and
        // another figure.
        assertTrue(home.mAvailTrafficTv.getText().toString().startsWith(traffic(before + reward) + "/"));
    }
}
