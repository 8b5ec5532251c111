/*
 * Shows a swipeable set of tutorial pages, with a radio-button indicator kept in step with the
 * pager and a button that closes the screen. initForm builds the layout, attaches a
 * TutorialsPagerAdapter to the SlowViewPager, and links two listeners: selecting a page checks the
 * matching radio button, and checking a radio button moves the pager. When vpTutorials.isLast()
 * returns true, the radio group is hidden and the button is shown in its place. Back, the home
 * arrow and the button all end the activity with finish().
 */
package ir.velvotia.khoonyar.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;

import ir.velvotia.karinautils.app.ParentActionBarActivity;
import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.karinautils.widgets.SlowViewPager;
import ir.velvotia.khoonyar.R;
import ir.velvotia.khoonyar.adapter.TutorialsPagerAdapter;

import org.jsoup.helper.StringUtil;

public class TutorialsActivity extends ParentActionBarActivity {

    /**
     * Intent action that changes the bottom button's caption from register to back; the button's
     * click behaviour is the same either way.
     */
    final static String ACTION_SHOW="show_only";

    protected ActionBar actionBar;
    Button btRegister;
    RadioGroup rgTutorials;
    /**
     * Fragments advance this activity's pager by tapping their image.
     */
    SlowViewPager vpTutorials;
    private TutorialsPagerAdapter tutorialsPagerAdapter;

    @Override
    protected void initForm(Bundle savedInstanceState) {
        // This must run before any findViewById below, because each lookup depends on the inflated
        // layout.
        setContentView(R.layout.activity_tutorials);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Views and listeners are wired on every create, also after a restore from saved state:
        // the new views have none, and the adapter finds the restored pages.
        {
            // instantiate a viewpager
            vpTutorials = (SlowViewPager) findViewById(R.id.vpTutorials);
            tutorialsPagerAdapter = new TutorialsPagerAdapter(context, getSupportFragmentManager());
            vpTutorials.setAdapter(tutorialsPagerAdapter);
            vpTutorials.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    Log.d("vpTutorials", "onPageSelected "+i);
                    // Pages 0 to 3 map to rbTutorial1 to rbTutorial4. Any other index, for example
                    // 4, skips the switch, leaves the radio selection unchanged and runs only the
                    // visibility logic below.
                    switch (i) {
                        case 0:
                            rgTutorials.check(R.id.rbTutorial1);
                            break;
                        case 1:
                            rgTutorials.check(R.id.rbTutorial2);
                            break;
                        case 2:
                            rgTutorials.check(R.id.rbTutorial3);
                            break;
                        case 3:
                            rgTutorials.check(R.id.rbTutorial4);
                            break;
                    }
                    // Visibility is first reset to the default, with the radio group shown and the
                    // button hidden, before the last-page check. Without this reset, moving back
                    // from the last page would leave the indicator hidden.
                    btRegister.setVisibility(View.GONE);
                    rgTutorials.setVisibility(View.VISIBLE);
                    if(vpTutorials.isLast()) {
                        btRegister.setVisibility(View.VISIBLE);
                        rgTutorials.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });

            btRegister = (Button) findViewById(R.id.btRegister);
            // isBlank guards against the null action that getIntent().getAction() returns when no
            // action was set, so equals is only called on a present string. Any action other than
            // ACTION_SHOW gets the register caption.
            if (!StringUtil.isBlank(
                    getIntent().getAction()) && getIntent().getAction().equals(ACTION_SHOW))
                btRegister.setText(Farsi.Convert(getResources().getString(R.string.bt_back)));
            else
                btRegister.setText(Farsi.Convert(getResources().getString(R.string.bt_register)));
            btRegister.setTypeface(FontFace.getInstance(context).getCOMBINED());
            btRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both captions lead here, so whichever caption is shown, the button only
                    // closes the tutorial screen.
                    finish();
                }
            });

            rgTutorials = (RadioGroup) findViewById(R.id.rgTutorials);
            rgTutorials.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // This is the inverse of the mapping in onPageSelected; checking rbTutorial3,
                    // for example, selects page 2.
                    switch (i) {
                        case R.id.rbTutorial1:
                            vpTutorials.setCurrentItem(0);
                            break;
                        case R.id.rbTutorial2:
                            vpTutorials.setCurrentItem(1);
                            break;
                        case R.id.rbTutorial3:
                            vpTutorials.setCurrentItem(2);
                            break;
                        case R.id.rbTutorial4:
                            vpTutorials.setCurrentItem(3);
                            break;
                    }

                }
            });
        }

        drawerInit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, so it also calls finish(), and the item is
        // still passed to the superclass afterwards.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sets the icon and the logo to the same drawable and clears the title, so the action bar
     * shows only the logo.
     */
    protected void drawerInit() {
        actionBar = getSupportActionBar();
        actionBar.show();
        actionBar.setIcon(R.drawable.logo_actionbar);
        actionBar.setLogo(R.drawable.logo_actionbar);
        actionBar.setTitle("");
    }
}
