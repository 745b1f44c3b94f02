/*
 * Handles a click on a navigation-menu website entry. It logs a start_website event with the link,
 * then either launches a named app package or opens the link. An installed app is launched
 * directly. Otherwise its store page is tried through the market scheme, then the web store URL.
 * Links marked out go to an external viewer with the user id appended, falling back to
 * BrowserActivity. All other links go straight to BrowserActivity.
 */
package app.purchase;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.free.vpn.dto.NavMenuResult;
import com.android.free.vpn.ui.BrowserActivity;

import app.config.AppConfig;
import app.vpn.config.PriceFormatter;
import app.vpn.config.VpnCfgManager;

import com.google.gson.Gson;

import java.util.HashMap;

public final class WebSiteClickListener implements View.OnClickListener {
    public final NavMenuFragment.NavAdapter owner;
    public final NavMenuResult.NavWebSite site;

    public WebSiteClickListener(NavMenuFragment.NavAdapter navAdapter, NavMenuResult.NavWebSite navWebSite) {
        this.owner = navAdapter;
        this.site = navWebSite;
    }

    @Override
    public final void onClick(View view) {
        NavMenuFragment.NavAdapter navAdapter = this.owner;
        NavMenuResult.NavWebSite webSite = this.site;
        Fragment fragment = navAdapter.fragment;
        // The event payload is a JSON object with a single link field.
        HashMap hashMap = new HashMap();
        hashMap.put("link", webSite.getLink());
        String values = new Gson().toJson(hashMap);
        VpnCfgManager.INSTANCE.logEvent("start_website", values);
        // A package name takes precedence: when it is set, the link itself is never opened.
        if (!TextUtils.isEmpty(webSite.getPackageName())) {
            // Launch the installed app, otherwise send the user to its store page.
            Intent launchIntentForPackage = fragment.getContext().getPackageManager()
                    .getLaunchIntentForPackage(webSite.getPackageName());
            // getLaunchIntentForPackage gives null when the package is not installed or has no
            // launcher activity.
            if (launchIntentForPackage == null) {
                try {
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + webSite.getPackageName())));
                    return;
                } catch (ActivityNotFoundException unused) {
                    // With no handler for the market scheme, the web store page is used instead.
                    launchIntentForPackage = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + webSite.getPackageName()));
                }
            }
            // Reached with either the installed app's launch intent or the web store intent.
            fragment.startActivity(launchIntentForPackage);
            return;
        }
        String link = webSite.getLink();
        Intent intent;
        // getOut picks the external viewer. Any failure there falls back to the in-app browser
        // with the same uid-appended URL.
        if (webSite.getOut()) {
            try {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse(PriceFormatter.INSTANCE.appendQuery(link, "uid=" + AppConfig.channel)));
                fragment.startActivity(viewIntent);
                return;
            } catch (Exception unused2) {
                intent = new Intent(fragment.getContext(), BrowserActivity.class);
                intent.putExtra("url", PriceFormatter.INSTANCE.appendQuery(link, "uid=" + AppConfig.channel));
            }
        } else {
            // In-app links get uid appended as well, so every path that opens the link carries the
            // user id.
            intent = new Intent(fragment.getContext(), BrowserActivity.class);
            intent.putExtra("url", PriceFormatter.INSTANCE.appendQuery(link, "uid=" + AppConfig.channel));
        }
        fragment.startActivity(intent);
    }
}
