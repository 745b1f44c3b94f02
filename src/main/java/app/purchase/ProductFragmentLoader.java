/*
 * A background task that fetches the mall product list. It calls primaryUrl's findProducts
 * endpoint with os=1 and the channel as userId, then parses the reply with Gson. When the reply
 * holds at least one product, it stores the list on the fragment and posts MallInappLoadTask to
 * the UI thread. Fetch and parse errors are printed and leave the fragment unchanged.
 */
package app.purchase;

import android.text.TextUtils;

import com.android.free.vpn.dto.ProductResult;

import java.net.URL;

import app.config.AppConfig;
import com.google.gson.Gson;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

public final class ProductFragmentLoader implements Runnable{
        public final MallFragment fragment;

        @Override
        public final void run() {
            MallFragment fragment = this.fragment;
            String response = "";
            try {
                // A blocking network read, so this must run off the main thread, where Android
                // forbids network access.
                response = new String(TextStreamsKt.readBytes(new URL(AppConfig.primaryUrl + "/api/findProducts?os=1&userId=" + AppConfig.channel)), Charsets.UTF_8);
            } catch (Exception e) {
                // On a failed read the response stays empty and the parse step below is skipped.
                e.printStackTrace();
            }
            try {
                if (!TextUtils.isEmpty(response)) {
                    ProductResult result = new Gson().fromJson(response, ProductResult.class);
                    if (result.getData().size() > 0) {
                        // The list is written on this worker thread before the UI task is posted,
                        // so that task sees the new products.
                        fragment.products = result.getData();
                        fragment.getActivity().runOnUiThread(new MallInappLoadTask(fragment));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public ProductFragmentLoader(MallFragment fragment){
            this.fragment = fragment;
        }
    }
