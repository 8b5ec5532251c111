/*
 * Shows help topics in an expandable list backed by HelpExpandableListAdapter2, with the first
 * group open. Group clicks only expand or collapse.
 */
package ir.velvotia.khoonyar.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import ir.velvotia.khoonyar.R;
import ir.velvotia.khoonyar.adapter.HelpExpandableListAdapter2;

public class HelpFragment2 extends Fragment implements ExpandableListView.OnGroupClickListener {

	private HelpExpandableListAdapter2 adapter;
	private ExpandableListView elHelp;
	Context context;

	public HelpFragment2() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_help, container, false);

		context = getActivity();
		this.adapter = new HelpExpandableListAdapter2(context);

		this.elHelp = (ExpandableListView) rootView.findViewById(R.id.elHelp);
		this.elHelp.setAdapter(adapter);
		this.elHelp.setOnGroupClickListener(this);
		this.elHelp.setGroupIndicator(null);
		// Opens the first group as soon as the view is created.
		this.elHelp.expandGroup(0);

		return rootView;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		// Returning false leaves the expand and collapse behaviour to the list.
		return false;
	}
}
