/*
 * Copies an optional station id from the launching intent into the static Constants.stationId,
 * shows a StationHomeFragment as the whole content view, and adds an options menu whose two items
 * open the about and contact screens.
 */
package com.calralio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.calralio.R;
import com.galdarix.ui.fragment.StationHomeFragment;
import com.galdarix.utils.Constants;

/**
 * The launcher: shows the home of the station named by the intent's "stationId" extra.
 */
public class MainActivity extends AppCompatActivity {
    public static final String EXTRA_STATION_ID = "stationId";
    /**
     * Menu ids start at Menu.FIRST and differ by one, so onOptionsItemSelected tells the two items
     * apart by id alone.
     */
    private static final int MENU_ABOUT = Menu.FIRST;
    private static final int MENU_CONTACT = Menu.FIRST + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, Constants.stationId keeps whatever value the static field already
        // held.
        if (getIntent().hasExtra(EXTRA_STATION_ID)) {
            Constants.stationId = getIntent().getStringExtra(EXTRA_STATION_ID);
        }
        // After a recreation the fragment manager restores the fragment it already holds, so
        // adding one only on a fresh start avoids stacking a second.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new StationHomeFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, R.string.menu_about);
        menu.add(Menu.NONE, MENU_CONTACT, Menu.NONE, R.string.menu_contact);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ABOUT) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        } else if (item.getItemId() == MENU_CONTACT) {
            startActivity(new Intent(this, ContactActivity.class));
            return true;
        }
        // Any other item, such as the home button, falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
