/*
 * Feeds a ViewPager with one TutorialsFragment per tutorial page. The page count comes from
 * AppManager, and each fragment is told its position.
 */
package ir.velvotia.khoonyar.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ir.velvotia.khoonyar.AppManager;
import ir.velvotia.khoonyar.ui.TutorialsFragment;

public class TutorialsPagerAdapter  extends FragmentPagerAdapter {

    Context context;

    public TutorialsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position. The position set here tells the fragment which page to show.
        TutorialsFragment tutorialsFragment = new TutorialsFragment();
        tutorialsFragment.setRetainInstance(true);
        tutorialsFragment.setPosition(position);
        return tutorialsFragment;
    }

    @Override
    public int getCount() {
        // The count is fetched from AppManager each time it is asked for.
        return AppManager.getInstance(context).getTutorialsCount();
    }

}
