/*
 * Turns the Go key of the website fragment's search box into a browser launch. Text starting with
 * http is opened as it is, and other text is URL-encoded and appended to the fragment's search
 * engine prefix. Each non-empty entry is logged as JSON holding the raw keyword, then
 * BrowserActivity is started with a url extra.
 */
package app.purchase;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.free.vpn.ui.BrowserActivity;
import com.android.free.vpn.ui.WebsiteFragment;
import com.google.gson.Gson;

import app.vpn.config.VpnCfgManager;

import java.util.HashMap;
import java.util.Objects;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final WebsiteFragment fragment;

    @Override public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        WebsiteFragment fragment = this.fragment;
        Objects.requireNonNull(fragment);

        boolean handled = false;

        // Only the Go action is acted on; any other IME action returns false and is left to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            String text = fragment.searchEditText.getText().toString();

            if (!TextUtils.isEmpty(text)) {
                String url;
                // The http prefix test also matches https. For example "cats dogs" is not a URL
                // and becomes searchEngineUrl followed by "cats%20dogs".
                if (text.startsWith("https") || text.startsWith("http")) {
                    url = text;
                } else {
                    url = fragment.searchEngineUrl + Uri.encode(text);
                }

                HashMap<String, String> data = new HashMap<>();
                data.put("keyword", text);
                VpnCfgManager.INSTANCE.logEvent("search", new Gson().toJson(data));
                Intent intent = new Intent(fragment.getActivity(), BrowserActivity.class);
                intent.putExtra("url", url);
                fragment.startActivity(intent);
            }

            // Go counts as handled even when the box is empty, so the keyboard does not also run
            // its default Go behaviour.
            handled = true;
        }

        return handled;
    }

    public SearchEditorActionListener(WebsiteFragment websiteFragment) {
        this.fragment = websiteFragment;
    }
}
