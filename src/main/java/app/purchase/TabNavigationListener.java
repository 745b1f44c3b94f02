/*
 * Bottom navigation listener that passes the selected menu item id to TabMainActivity.showTab.
 */
package app.purchase;

import android.view.MenuItem;

import com.android.free.vpn.ui.TabMainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class TabNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final TabMainActivity activity;

    public TabNavigationListener(TabMainActivity tabMainActivity) {

        this.activity = tabMainActivity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        activity.showTab(item.getItemId());
        // Returning true lets the bar show the tapped item as selected.
        return true;
    }
}
