/*
 * Looks up WebsiteFragment's four views by id and sets them back to null in unbind;
 * findRequiredView throws when an id is missing, and no listeners are attached. The fragment keeps
 * this Unbinder and calls unbind from onDestroyView.
 */
package com.android.free.vpn.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.v2.vpn.security.free.R;

public class WebsiteFragment_ViewBinding implements Unbinder {
  public WebsiteFragment target;

  public WebsiteFragment_ViewBinding(WebsiteFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.castView(Utils.findRequiredView(source, R.id.nav_tabs, "field 'mTabLayout'"), R.id.nav_tabs, "field 'mTabLayout'", TabLayout.class);
    target.mNavViewPager = Utils.castView(Utils.findRequiredView(source, R.id.nav_viewPager, "field 'mNavViewPager'"), R.id.nav_viewPager, "field 'mNavViewPager'", ViewPager2.class);
    target.searchEditText = Utils.castView(Utils.findRequiredView(source, R.id.search_editext, "field 'searchEditText'"), R.id.search_editext, "field 'searchEditText'", EditText.class);
    target.websiteBanner = Utils.castView(Utils.findRequiredView(source, R.id.website_banner, "field 'websiteBanner'"), R.id.website_banner, "field 'websiteBanner'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WebsiteFragment target = this.target;
    // unbind may run only once: the first call clears target, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; navMenus, the adapter and preferences stay on the
    // fragment.
    target.mTabLayout = null;
    target.mNavViewPager = null;
    target.searchEditText = null;
    target.websiteBanner = null;
  }
}
