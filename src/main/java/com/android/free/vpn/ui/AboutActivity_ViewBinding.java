/*
 * Looks up the version label and three buttons in the given root view; findRequiredView fails fast
 * if any id is absent. Each button gets a debounced click handler. The handler first tries an
 * ACTION_VIEW intent for the matching app and, if starting it throws, opens BrowserActivity with a
 * web link instead. unbind reverses this work once, and a second call throws.
 */
package com.android.free.vpn.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.v2.vpn.security.free.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.vpn.config.NativeAdManager;

/**
 * Binds AboutActivity's views and keeps the three button views so unbind() can detach their listeners.
 */
public class AboutActivity_ViewBinding implements Unbinder {
    public AboutActivity target;

    public View subYoutubeButton;
    public View followFacebookButton;
    public View joinGroupButton;

    public AboutActivity_ViewBinding(final AboutActivity aboutActivity, View view) {
        this.target = aboutActivity;
        // castView checks that the found view is a TextView and names the field in its error
        // otherwise.
        aboutActivity.verTextView = Utils.castView(Utils.findRequiredView(view, R.id.ver_tv, "field 'verTextView'"), R.id.ver_tv, "field 'verTextView'", TextView.class);
        View youtubeView = Utils.findRequiredView(view, R.id.sub_youtube_btn, "method 'subYoutube'");
        this.subYoutubeButton = youtubeView;
        // The debouncing base class ignores rapid repeat taps, so a double tap does not start two
        // activities.
        youtubeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Open the channel in the app, fall back to the in-app browser
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("youtube://channel/UC0000000000000000000000"));
                    // If no installed app handles this URI, startActivity throws
                    // ActivityNotFoundException, which sends control to the catch branch.
                    aboutActivity.startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(aboutActivity, BrowserActivity.class);
                    intent.putExtra("url", "https://www.youtube.com/channel/UC0000000000000000000000");
                    aboutActivity.startActivity(intent);
                }
            }
        });
        View facebookView = Utils.findRequiredView(view, R.id.follow_facebook_btn, "method 'followFb'");
        this.followFacebookButton = facebookView;
        facebookView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("fb://profile/100000000000000"));
                    aboutActivity.startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(aboutActivity, BrowserActivity.class);
                    intent.putExtra("url", "https://www.facebook.com/example-page-100000000000000");
                    aboutActivity.startActivity(intent);
                }
            }
        });
        View groupView = Utils.findRequiredView(view, R.id.join_goup_btn, "method 'joinGroup'");
        this.joinGroupButton = groupView;
        groupView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The group link comes from config under "whatsapp_group", with an empty
                    // default. setPackage limits the intent to that one app, so without it
                    // installed the launch throws and the same link goes to the browser.
                    intent.setData(Uri.parse(NativeAdManager.getInstance(aboutActivity).getConfigValue(aboutActivity, "whatsapp_group", "")));
                    intent.setPackage("com.whatsapp");
                    aboutActivity.startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(aboutActivity, BrowserActivity.class);
                    // With an empty config value, the browser receives an empty url.
                    intent.putExtra("url", NativeAdManager.getInstance(aboutActivity).getConfigValue(aboutActivity, "whatsapp_group", ""));
                    aboutActivity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity aboutActivity = this.target;
        // target doubles as the bound flag: non-null means the bindings are live.
        if (aboutActivity != null) {
            // Cleared first, so a repeat call reaches the IllegalStateException below.
            this.target = null;
            aboutActivity.verTextView = null;
            // Removing the listeners drops the click handlers that hold the activity, so these
            // views no longer keep it reachable.
            this.subYoutubeButton.setOnClickListener(null);
            this.subYoutubeButton = null;
            this.followFacebookButton.setOnClickListener(null);
            this.followFacebookButton = null;
            this.joinGroupButton.setOnClickListener(null);
            this.joinGroupButton = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
