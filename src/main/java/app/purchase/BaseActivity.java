/*
 * Gives every screen a prefs handle, set in onCreate, and routes the toolbar's Up item to
 * onBackPressed, so a subclass that overrides onBackPressed also changes what Up does.
 */
package app.purchase;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import common.util.extension.Extensions;

import me.dozen.dpreference.DPreference;

/**
 * Base of the app's screens: opens the app's one preference file before a subclass's onCreate
 * body runs, and makes the toolbar's Up arrow act as back.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Null until onCreate runs, so subclasses must call super.onCreate before reading it.
     */
    public DPreference prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = Extensions.getDefaultDPreference(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
