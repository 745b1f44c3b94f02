/*
 * Sets up the bottom navigation, whose listener calls showTab, and shows the home tab on a fresh
 * start. It starts two background threads: a version check and an unread-message count stored in
 * the static unreadMessageCount. showTab keeps one fragment per tab, tagged by item id, and hides
 * the rest. Back and the Up arrow, which BaseActivity routes to onBackPressed, both open the exit
 * dialog.
 */
package com.android.free.vpn.ui;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.free.vpn.dto.MessageResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.v2.vpn.security.free.R;

import app.config.AppConfig;
import app.purchase.BaseActivity;
import app.purchase.ExitAppClickListener;
import app.purchase.MallFragment;
import app.purchase.TabNavigationListener;
import app.purchase.VersionChecker;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

import java.net.URL;

/**
 * The main screen: one tab per bottom-navigation item (connect, websites, mall, settings). Back
 * asks before leaving the app. Also started by the action "com.android.free.vpn.tab_main".
 */
public class TabMainActivity extends BaseActivity {
    /**
     * Unread messages; while above 0 the settings tab shows the unread message icon.
     */
    public static int unreadMessageCount;

    public BottomNavigationView bottomNavigation;
    /**
     * Updated by every showTab call, whether the tab was just made or shown again.
     */
    public Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_main);
        bottomNavigation = findViewById(R.id.tab_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(new TabNavigationListener(this));
        // On re-create the restored fragments keep their own shown or hidden state, and calling
        // showTab here would switch back to home.
        if (savedInstanceState == null) {
            showTab(R.id.tab_home);
        }
        new Thread(new VersionChecker(this)).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread because it does network I/O. The result reaches the
                // screen only through the static field.
                countUnreadMessages();
            }
        }).start();
    }

    /** Counts the backend's messages that this user has not read (status 0). */
    private static void countUnreadMessages() {
        try {
            URL url = new URL(AppConfig.primaryUrl + "/api/getMessages?os=1&userId=" + AppConfig.channel);
            // readBytes loads the whole body and Gson maps it onto MessageResult. A failed
            // request, bad JSON or missing data throws and is only logged, so the count keeps its
            // old value.
            MessageResult result = new Gson().fromJson(new String(TextStreamsKt.readBytes(url), Charsets.UTF_8), MessageResult.class);
            int unread = 0;
            for (MessageResult.MessageBean message : result.getData()) {
                if (message.getStatus() == 0) {
                    unread++;
                }
            }
            unreadMessageCount = unread;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the fragment of the bottom-navigation item itemId and hides the others. Each
     * fragment is made on its first showing and kept, so a tab keeps its state.
     */
    public final void showTab(int itemId) {
        FragmentManager manager = getSupportFragmentManager();
        // The tag built from the item id is the key that finds this tab's fragment on later calls
        // and after a re-create.
        String tag = "tab_" + itemId;
        Fragment fragment = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();
        // after a re-create the manager holds the restored tabs, so every shown one is hidden
        for (Fragment shown : manager.getFragments()) {
            transaction.hide(shown);
        }
        if (fragment == null) {
            if (itemId == R.id.tab_website) {
                fragment = new WebsiteFragment();
            } else if (itemId == R.id.tab_mall) {
                fragment = new MallFragment();
            } else if (itemId == R.id.tab_settings) {
                fragment = new SettingFragment();
            } else {
                // The home item and any unknown id both get a VPNFragment.
                fragment = new VPNFragment();
            }
            // add, not replace, keeps the other tabs' fragments, which are only hidden.
            transaction.add(R.id.tab_container, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // commit is asynchronous and the change applies on a later main-thread pass, while
        // currentFragment is set at once.
        transaction.commit();
        currentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back only opens this dialog. Leaving depends on
        // ExitAppClickListener.
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_app)
                .setPositiveButton(R.string.exit_app, ExitAppClickListener.instance)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
