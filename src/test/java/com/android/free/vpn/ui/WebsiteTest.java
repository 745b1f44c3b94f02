/*
 * Each test starts an AppRun, waits until the app has stored its website categories and search
 * engine, and opens the websites tab through websites(). Screens are checked by text through
 * shown(), a depth-first search for a visible TextView. The in-app browser is checked through
 * Robolectric's ShadowWebView, whose recorded URLs, clients and back, forward and reload counts
 * are read instead of page content. The last two tests take the tab's fragment away and bring it
 * back, either by recreating a TabMainActivity of their own or by detaching and attaching site.
 */
package com.android.free.vpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.android.free.vpn.AppRun;
import com.v2.vpn.security.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import app.config.AppConfig;
import app.purchase.NavMenuFragment;
import app.vpn.config.VpnCfgManager;
import me.dozen.dpreference.DPreference;

/** The websites tab, its search box and the in-app browser, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
    private AppRun run;
    private WebsiteFragment site;

    @Before
    public void openTheWebsitesTab() throws Exception {
        run = new AppRun();
        run.start();
        DPreference prefs = VpnCfgManager.app.getDefaultDPreference();
        // the start fetched the categories and the search engine
        AppRun.waitUntil(() -> !prefs.getPrefString("pref_web_site", "").isEmpty() && !prefs.getPrefString("pref_search_engine", "").isEmpty());
        site = websites(run.main);
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void switchingCategoriesShowsEachOnesSitesArticlesAndAds() {
        assertEquals(2, site.mTabLayout.getTabCount());
        assertEquals("Tools", site.mTabLayout.getTabAt(1).getText().toString());
        site.mTabLayout.getTabAt(1).view.performClick();
        // Switching to the second tab, Tools, must show Translate and hide News; shown() skips
        // views that are not on screen, so a News text in the hidden page does not count.
        AppRun.waitUntil(() -> shown(site.getView(), "Translate") != null);
        assertNull(shown(site.getView(), "News"));
        site.mTabLayout.getTabAt(0).view.performClick();
        AppRun.waitUntil(() -> shown(site.getView(), "News") != null);
        assertNotNull(shown(site.getView(), "Five tips for safe browsing"));
        // the ad row before the articles and the tab's banner get an ad
        View page = site.getChildFragmentManager().findFragmentByTag("f0").getView();
        AppRun.waitUntil(() -> shown(page, "Ad") != null && shown(site.websiteBanner, "Ad") != null);
    }

    @Test
    public void aSiteOpensInTheInAppBrowser() {
        BrowserActivity browser = openSite("News");
        // The site's address gets uid set to AppConfig.channel before it is loaded.
        assertEquals("https://news.example/?uid=" + AppConfig.channel, shadowOf(browser.mWebView).getLastLoadedUrl());
    }

    @Test
    public void aWordIsSearchedWithTheBackendsEngineAndAUrlOpensAsTyped() {
        // Plain words go into the engine's query percent-encoded, with + becoming %2B and the
        // space %20, so "c++ tips" gives c%2B%2B%20tips. Text that is already a URL goes through
        // unchanged.
        assertEquals("https://search.example/search?q=c%2B%2B%20tips", search("c++ tips"));
        assertEquals("https://example.org/a?b=1", search("https://example.org/a?b=1"));
        BrowserActivity browser = (BrowserActivity) AppRun.follow(run.main);
        assertEquals("https://example.org/a?b=1", shadowOf(browser.mWebView).getLastLoadedUrl());
    }

    @Test
    public void theBrowsersButtonsAndProgress() {
        BrowserActivity browser = openSite("Video");
        WebView web = browser.mWebView;
        ShadowWebView shadow = shadowOf(web);
        // The shadow's history gets the loaded page and then the followed link, so back and
        // forward have entries when they are pressed.
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        // a plain link on the page is left to the WebView, which loads it
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://video.example/b"));
        shadow.pushEntryToHistory("https://video.example/b");
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, browser.progressBar.getVisibility());
        assertEquals(40, browser.progressBar.getProgress());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.INVISIBLE, browser.progressBar.getVisibility());
        // Each click must count exactly one back, forward or reload on the shadow.
        click(browser, R.id.prev_btn);
        assertEquals(1, shadow.getGoBackInvocations());
        click(browser, R.id.next_btn);
        assertEquals(1, shadow.getGoForwardInvocations());
        click(browser, R.id.refresh_btn);
        assertEquals(1, shadow.getReloadInvocations());
        click(browser, R.id.stop_btn);
    }

    @Test
    public void v2freeLinksAreHandledInTheApp() {
        BrowserActivity browser = openSite("News");
        WebView web = browser.mWebView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // the page's video link plays a rewarded ad, and the reward is reported
        assertTrue(client.shouldOverrideUrlLoading(web, "v2free://ads"));
        AppRun.waitUntil(() -> ShadowLog.getLogsForTag("AppEventsLogger").stream().anyMatch(l -> l.msg.startsWith("event roulette_video_reward")));
        // share: the share sheet, and no second start of the v2free link itself
        assertTrue(client.shouldOverrideUrlLoading(web, "v2free://share?text=hello"));
        Intent share = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("hello", share.getStringExtra(Intent.EXTRA_TEXT));
        // Only the share sheet was started: getNextStartedActivity takes each intent off the
        // queue, so a second start would show up here.
        assertNull(shadowOf(browser).getNextStartedActivity());
        // open: an intent: link names one of the app's own screens by its action, and only the app answers it
        assertTrue(client.shouldOverrideUrlLoading(web, "v2free://open?url=intent:com.android.free.vpn.task_dialog"));
        Intent task = shadowOf(browser).getNextStartedActivity();
        assertEquals(browser.getPackageName(), task.getPackage());
        // Resolving the intent through the package manager must land on TaskDialogActivity.
        assertEquals(TaskDialogActivity.class.getName(), browser.getPackageManager().resolveActivity(task, 0).activityInfo.name);
    }

    @Test
    public void theCategoryPagesComeBackWhenTheScreenIsRecreated() {
        // A second TabMainActivity, built and driven to the resumed state by setup(), so that
        // recreate() can destroy and rebuild it together with its saved fragments.
        ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class).setup();
        websites(main.get());
        main.recreate();
        WebsiteFragment again = (WebsiteFragment) main.get().getSupportFragmentManager().findFragmentByTag("tab_" + R.id.tab_website);
        AppRun.waitUntil(() -> shown(again.getView(), "News") != null);
    }

    @Test
    public void theCategoryPagesGoWithTheWebsitesViewAndComeBackWithIt() {
        FragmentManager manager = run.main.getSupportFragmentManager();
        // FragmentManager.findFragment gives the fragment whose view holds News, a category page;
        // its row count is kept to compare against afterwards.
        NavMenuFragment page = FragmentManager.findFragment(shown(site.getView(), "News"));
        int rows = page.adapter.getItemCount();
        manager.beginTransaction().detach(site).commitNow();
        // Detaching site with commitNow destroys its view at once, and the child page's view goes
        // with it.
        assertNull(page.getView());
        manager.beginTransaction().attach(site).commitNow();
        AppRun.waitUntil(() -> shown(site.getView(), "News") != null);
        // the page's sites, ad row and articles once each, as before
        assertEquals(rows, ((NavMenuFragment) FragmentManager.findFragment(shown(site.getView(), "News"))).adapter.getItemCount());
    }

    /**
     * Clicks the websites tab of any TabMainActivity, waits until its current fragment is a
     * WebsiteFragment showing News, then returns that fragment.
     */
    private static WebsiteFragment websites(TabMainActivity main) {
        main.findViewById(R.id.tab_website).performClick();
        AppRun.waitUntil(() -> main.currentFragment instanceof WebsiteFragment && shown(main.currentFragment.getView(), "News") != null);
        return (WebsiteFragment) main.currentFragment;
    }

    private BrowserActivity openSite(String title) {
        ((View) shown(site.getView(), title).getParent()).performClick();
        return (BrowserActivity) AppRun.follow(run.main);
    }

    private String search(String text) {
        site.searchEditText.setText(text);
        site.searchEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        // peekNextStartedActivity reads the started intent without taking it off the queue; the
        // address comes from its url extra.
        return shadowOf(run.main).peekNextStartedActivity().getStringExtra("url");
    }

    /** Clicks a view, then lets the click's debounce end. */
    private static void click(BrowserActivity browser, int id) {
        browser.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown text view with this text under v, if any. */
    private static View shown(View v, String text) {
        // text.contentEquals compares against any CharSequence, spanned text included, and isShown
        // needs the view and every ancestor to be visible. A null v is neither a TextView nor a
        // ViewGroup, so it gives null.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
