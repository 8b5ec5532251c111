/*
 * Shows help topics in an expandable list backed by HelpExpandableListAdapter1, with the first
 * group open. Clicking the group at index 5 also starts TutorialsActivity with ACTION_SHOW.
 * Because onGroupClick returns false, the list still expands or collapses the clicked group as
 * usual.
 */
package ir.velvotia.khoonyar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import ir.velvotia.khoonyar.R;
import ir.velvotia.khoonyar.adapter.HelpExpandableListAdapter1;

public class HelpFragment1 extends Fragment implements ExpandableListView.OnGroupClickListener {

	private HelpExpandableListAdapter1 adapter;
	private ExpandableListView elHelp;
	Context context;

	public HelpFragment1() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_help, container, false);

		// Kept for onGroupClick, which builds the intent from it.
		context = getActivity();
		this.adapter = new HelpExpandableListAdapter1(context);

		this.elHelp = (ExpandableListView) rootView.findViewById(R.id.elHelp);
		this.elHelp.setAdapter(adapter);
		this.elHelp.setOnGroupClickListener(this);
		// A null indicator hides the default expand arrow.
		this.elHelp.setGroupIndicator(null);
		this.elHelp.expandGroup(0);

		return rootView;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

        // Index 5 is the sixth group; only that group opens the tutorials.
        if (groupPosition == 5) {
			Intent intentTutorial = new Intent(context, TutorialsActivity.class);
			intentTutorial.setAction(TutorialsActivity.ACTION_SHOW);
			startActivity(intentTutorial);
		}

		return false;
	}
}
