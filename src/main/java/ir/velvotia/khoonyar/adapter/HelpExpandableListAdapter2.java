package ir.velvotia.khoonyar.adapter;

import android.content.Context;

import ir.velvotia.khoonyar.R;

/**
 * The second help page's adapter: its own topics and help files, laid out as in
 * HelpExpandableListAdapter1. It has fewer than six topics, so no group opens the tutorials.
 */
public class HelpExpandableListAdapter2 extends HelpExpandableListAdapter1 {

    public HelpExpandableListAdapter2(Context context) {
        super(context);
    }

    @Override
    protected String[] getTopics() {
        return context.getResources().getStringArray(R.array.help_topics2);
    }

    @Override
    protected String getHelpFile(int groupPosition) {
        // Files are numbered from group 0, so group 2 reads help2_2.html; every topic needs its
        // own file.
        return "help2_" + groupPosition + ".html";
    }
}
