/*
 * Builds the main screen in initForm: the province spinner writes the chosen id into AppManager
 * and broadcasts STATE_INTENT, four fragment pages kept alive together can react to it, and a
 * drawer list jumps between pages or opens About. On the very first start it also launches the
 * tutorials once, and a station choice from the list page switches to the map page.
 */
package ir.velvotia.khoonyar.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import ir.velvotia.karinautils.app.ParentActionBarActivity;
import ir.velvotia.khoonyar.AppManager;
import ir.velvotia.khoonyar.R;
import ir.velvotia.khoonyar.adapter.CustomArrayAdapter;
import ir.velvotia.khoonyar.adapter.StateSpinnerAdapter;

/**
 * The start: a province spinner above the pages of centres, map and help, with a drawer that
 * names the pages and About.
 */
public class MainActivity extends ParentActionBarActivity implements BloodListFragment.OnStationSelectedListener {

    /**
     * Action of the broadcast sent after each spinner choice; the new id is not carried in the
     * intent but kept in AppManager.
     */
    public static final String STATE_INTENT = "ir.velvotia.khoonyar.STATE_CHANGED";
    /**
     * Preference key; a missing value reads as true, so the first run sees it set.
     */
    static final String PREF_FIRST_START = "first_start";

    protected ActionBar actionBar;
    DrawerLayout dlMain;
    ViewPager vpMain;

    @Override
    protected void initForm(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        // Shows the home button; tapping it comes to onOptionsItemSelected, which opens the
        // drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Spinner spState = (Spinner) findViewById(R.id.spState);
        spState.setAdapter(new StateSpinnerAdapter(context, AppManager.getStates(context)));
        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The row id is the province's id; the hint's id 0 has no centres.
                AppManager.setStateId((int) id);
                // A Spinner also reports its initial row once laid out, so one broadcast goes out
                // at start with the hint's id.
                sendBroadcast(new Intent(STATE_INTENT));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        vpMain = (ViewPager) findViewById(R.id.vpMain);
        // All four pages stay alive, so each hears the province broadcast.
        vpMain.setOffscreenPageLimit(3);
        vpMain.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        // Page 0 is the list; onStationSelected switches to page 1, the map.
                        return new BloodListFragment();
                    case 1:
                        return new BloodMapFragment();
                    case 2:
                        return new HelpFragment1();
                    default:
                        // Position 3, the last of the four pages counted below.
                        return new HelpFragment2();
                }
            }

            @Override
            public int getCount() {
                return 4;
            }
        });

        dlMain = (DrawerLayout) findViewById(R.id.dlMain);
        // Row 0 is the drawer's title, rows 1 to 4 the pages and the last row About.
        ListView lvDrawer = (ListView) findViewById(R.id.lvDrawer);
        lvDrawer.setAdapter(new CustomArrayAdapter(context, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.drawer_items)));
        lvDrawer.setOnItemClickListener(this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences.getBoolean(PREF_FIRST_START, true)) {
            // The flag is written before the tutorial opens, so it shows only once even if it is
            // left early; commit writes it synchronously.
            preferences.edit().putBoolean(PREF_FIRST_START, false).commit();
            startActivity(new Intent(context, TutorialsActivity.class));
        }

        drawerInit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The title row does nothing and leaves the drawer open.
        if (position == 0) {
            return;
        }
        dlMain.closeDrawers();
        // Rows 1 to 4 map to pages 0 to 3; with four pages, row 5 is past the count and opens
        // About.
        if (position <= vpMain.getAdapter().getCount()) {
            vpMain.setCurrentItem(position - 1);
        } else {
            startActivity(new Intent(context, AboutActivity.class));
        }
    }

    @Override
    public void onStationSelected() {
        vpMain.setCurrentItem(1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            dlMain.openDrawer(GravityCompat.START);
        }
        return super.onOptionsItemSelected(item);
    }

    protected void drawerInit() {
        actionBar = getSupportActionBar();
        actionBar.show();
        actionBar.setIcon(R.drawable.logo_actionbar);
        actionBar.setLogo(R.drawable.logo_actionbar);
        // An empty title leaves only the logo in the action bar.
        actionBar.setTitle("");
    }
}
