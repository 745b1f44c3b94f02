/*
 * Shows a navigation menu as a four-column grid, with website shortcuts one cell each and content
 * rows and ad slots full width. The menu arrives through the constructor or, after re-creation,
 * from the "nav_menu" JSON argument. webSites is the one list whose per-entry view type drives
 * span size, layout choice and binding. onCreateView rebuilds the content and ad tail of that list
 * and makes a fresh adapter, and onResume redraws it.
 */
package app.purchase;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.free.vpn.dto.NavMenuResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.v2.vpn.security.free.R;

import app.vpn.config.NativeAdManager;

import java.util.ArrayList;
import java.util.List;

public class NavMenuFragment extends Fragment {
    public RecyclerView navRecyclerView;
    /**
     * Null until the first onCreateView; the span lookup and onResume both read it.
     */
    public NavAdapter adapter;
    /**
     * Website entries are added in the constructor; ads and content are appended in onCreateView,
     * after those of an earlier view are dropped.
     */
    public final List<NavMenuResult.NavWebSite> webSites = new ArrayList<>();
    /**
     * Stays null after the no-arg constructor until onCreate restores it from the arguments.
     */
    public NavMenuResult.NavMenu navMenu;
    public static final int VIEW_TYPE_AD = 0;
    public static final int VIEW_TYPE_WEBSITE = 1;
    public static final int VIEW_TYPE_CONTENT = 2;

    /**
     * Leaves navMenu null and webSites empty; onCreate fills both.
     */
    public NavMenuFragment() {

    }

    public NavMenuFragment(NavMenuResult.NavMenu navMenu) {
        this.navMenu = navMenu;
        // Each website entry is typed VIEW_TYPE_WEBSITE here, so it gets one grid cell and the
        // website layout.
        for (int i = 0; i < navMenu.getNavMenuList().size(); i++) {
            NavMenuResult.NavWebSite website = navMenu.getNavMenuList().get(i);
            website.setViewType(VIEW_TYPE_WEBSITE);
            webSites.add(website);
        }
        // Also kept in the arguments, which the framework gives back to a page it re-creates.
        Bundle args = new Bundle();
        args.putString("nav_menu", new Gson().toJson(navMenu));
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created through the no-arg constructor: the menu comes back from the arguments, its
        // websites already marked VIEW_TYPE_WEBSITE.
        if (navMenu == null && getArguments() != null) {
            navMenu = new Gson().fromJson(getArguments().getString("nav_menu"), NavMenuResult.NavMenu.class);
            webSites.addAll(navMenu.getNavMenuList());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View navView = inflater.inflate(R.layout.fragment_nav_menu, container, false);
        navRecyclerView = navView.findViewById(R.id.nav_recyclerView);
        // Four spans per row. A website takes one span, so four fit per row; ads and content take
        // all four.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter field, which is set below before the list is laid out.
                return adapter.getItemViewType(position) == VIEW_TYPE_WEBSITE ? 1 : 4;
            }
        });
        NativeAdManager adManager = NativeAdManager.getInstance(getContext());
        // Example: with the default 20 and 45 content items, ads go before items 0, 20 and 40,
        // giving 48 tail rows.
        int adCount = Integer.parseInt(adManager.getConfigValue(getContext(), "nav_ad_count", "20"));
        if (navMenu != null) {
            // A view made again starts from the websites alone, so rows and ads are not added twice.
            webSites.subList(navMenu.getNavMenuList().size(), webSites.size()).clear();
            // Content entries are the same menu objects each time, retyped to VIEW_TYPE_CONTENT;
            // each ad entry is a new placeholder.
            for (int i = 0; i < navMenu.getNavContentList().size(); i++) {
                if (i % adCount == 0) {
                    // The placeholder carries only its view type; binding skips it, and its ad
                    // loads in the holder constructor.
                    NavMenuResult.NavWebSite ad = new NavMenuResult.NavWebSite();
                    ad.setViewType(VIEW_TYPE_AD);
                    webSites.add(ad);
                }
                NavMenuResult.NavWebSite website = navMenu.getNavContentList().get(i);
                website.setViewType(VIEW_TYPE_CONTENT);
                webSites.add(website);
            }
        }
        navRecyclerView.setLayoutManager(layoutManager);
        // A fresh adapter per created view, reading the shared webSites list directly.
        adapter = new NavAdapter();
        navRecyclerView.setAdapter(adapter);
        return navView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row on each resume; skipped while no view has built an adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public class NavAdapter extends RecyclerView.Adapter<NavAdapter.NavViewHolder> {
        public final NavMenuFragment fragment = NavMenuFragment.this;

        @NonNull
        @Override
        public NavViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view;
            // Any type other than website or content gets the ad layout.
            if (viewType == VIEW_TYPE_WEBSITE) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_nav_website, viewGroup, false);
            } else if (viewType == VIEW_TYPE_CONTENT) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_nav_website_content, viewGroup, false);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_nav_ad, viewGroup, false);
            }
            return new NavViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull NavViewHolder navViewHolder, int position) {
            // Ad rows are not bound; they keep whatever the holder constructor loaded into them.
            if (webSites.get(position).getViewType() != VIEW_TYPE_AD) {
                NavMenuResult.NavWebSite website = webSites.get(position);
                if (!TextUtils.isEmpty(website.getIcon())) {
                    navViewHolder.icon.setImageURI(Uri.parse(website.getIcon()));
                }
                navViewHolder.title.setText(website.getTitle());
                // A new click listener is attached on every bind, carrying this adapter and the
                // bound website.
                navViewHolder.itemView.setOnClickListener(new WebSiteClickListener(this,website));
                if (website.getViewType() == VIEW_TYPE_CONTENT) {
                    // The source text is set only for content rows; website rows leave it as
                    // inflated.
                    navViewHolder.source.setText(website.getSource());
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type stored on the entry decides the span, the layout and the binding, so all
            // three agree.
            return webSites.get(position).getViewType();
        }

        @Override
        public int getItemCount() {
            return webSites.size();
        }

        public class NavViewHolder extends RecyclerView.ViewHolder {

            public SimpleDraweeView icon;
            public TextView title;
            public TextView source;
            public FrameLayout adContainer;

            /**
             * Each holder looks up all four views. findViewById returns null for an id its layout
             * lacks, so only layouts holding nav_ad_content get an adContainer.
             */
            public NavViewHolder(@NonNull View view) {
                super(view);
                icon = view.findViewById(R.id.icon_view);
                title = view.findViewById(R.id.title_tv);
                source = view.findViewById(R.id.source_tv);
                adContainer = view.findViewById(R.id.nav_ad_content);
                if (adContainer != null) {
                    // The ad loads once, when the holder is created with the "browser" placement,
                    // not on each bind, so a recycled ad holder keeps its ad.
                    NativeAdManager.getInstance(getContext()).loadNativeAd(getActivity(), adContainer, "browser");
                }
            }
        }

    }
}
