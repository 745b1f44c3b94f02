/*
 * Shows categories read as JSON from preferences as tabs over a pager, with a search box and a
 * native ad. onCreate opens the preference store, which onCreateView needs to parse pref_web_site
 * into navMenus and add one tab per category. Swiping is turned off, so tab selection is the only
 * way to change pages. NavPagerAdapter takes its count from navMenus and builds one
 * NavMenuFragment per page. onDestroyView unbinds the views.
 */
package com.android.free.vpn.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.free.vpn.dto.NavMenuResult;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.v2.vpn.security.free.R;

import app.purchase.NavMenuFragment;
import app.purchase.SearchEditorActionListener;
import app.vpn.config.NativeAdManager;

import java.util.ArrayList;
import java.util.List;

import me.dozen.dpreference.DPreference;

public class WebsiteFragment extends Fragment{
    public Unbinder unbinder;

    @BindView(R.id.website_banner)
    public FrameLayout websiteBanner;

    @BindView(R.id.nav_tabs)
    public TabLayout mTabLayout;

    @BindView(R.id.nav_viewPager)
    public ViewPager2 mNavViewPager;

    @BindView(R.id.search_editext)
    public EditText searchEditText;

    public NavPagerAdapter pagerAdapter;
    /**
     * Stays empty when nothing is stored, and then the pager shows no pages.
     */
    public List<NavMenuResult.NavMenu> navMenus = new ArrayList<>();
    public DPreference preferences;
    public String searchEngineUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_website, container, false);
        unbinder = ButterKnife.bind(this, v);
        pagerAdapter = new NavPagerAdapter(this);
        mNavViewPager.setAdapter(pagerAdapter);
        // With swiping off, pages change only through the tab listener below.
        mNavViewPager.setUserInputEnabled(false);
        String menusStr = preferences.getPrefString("pref_web_site", "");
        // Gson returns null for the empty default, which the check below handles.
        NavMenuResult menuResult = new Gson().fromJson(menusStr, NavMenuResult.class);
        if(menuResult!=null&&menuResult.getData()!=null){
            for(int i=0; i<menuResult.getData().size(); i++) {
                TabLayout.Tab tab = mTabLayout.newTab();
                tab.setText(menuResult.getData().get(i).getCategoryName());
                // Only the first tab is added as selected. The listener is attached later, so this
                // selection does not call setCurrentItem.
                mTabLayout.addTab(tab, mTabLayout.getTabCount() == 0);
            }
            // The parsed list replaces navMenus before notifyDataSetChanged, so the adapter's
            // count matches the number of tabs.
            navMenus = menuResult.getData();
            pagerAdapter.notifyDataSetChanged();
        }
        searchEngineUrl = preferences.getPrefString("pref_search_engine", "https://www.google.com/search?q=");
        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab's position equals its page index, because tabs and pages come from the
                // same list in the same order.
                mNavViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        mTabLayout.addOnTabSelectedListener(onTabSelectedListener);

        searchEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        // IME_ACTION_GO makes the keyboard offer a Go action, which the listener receives along
        // with this fragment.
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        NativeAdManager.getInstance(getContext()).loadNativeAd(getActivity(), websiteBanner, "browser");
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so preferences is already set when onCreateView reads
        // it.
        preferences = new DPreference(getContext(), getContext().getPackageName() + "_preferences");
    }

    @Override
    public void onDestroyView() {
        // unbinder stays null if onCreateView never ran.
        if(unbinder!=null)
            unbinder.unbind();
        super.onDestroyView();
    }

    public class NavPagerAdapter extends FragmentStateAdapter{

        /**
         * Pages are managed by this fragment's child fragment manager and its lifecycle.
         */
        public NavPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public int getItemCount() {
            // Reads the outer fragment's navMenus at call time, so the count follows the list
            // assigned in onCreateView.
            return navMenus.size();
        }

        @Override
        public Fragment createFragment(int position) {
            return new NavMenuFragment(navMenus.get(position));
        }
    }


}
