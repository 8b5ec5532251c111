/*
 * Lists stations from AppManager.getStations through a StationsAdapter. While the fragment is
 * resumed, each MainActivity.STATE_INTENT broadcast replaces the adapter with a freshly built one.
 * A LocationHelper started in onCreate passes each new location to the current adapter and redraws
 * it. Tapping a row moves the map through the static BloodMapFragment.onStationSelected and then
 * notifies the host activity, which must implement OnStationSelectedListener.
 */
package ir.velvotia.khoonyar.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import ir.velvotia.karinautils.location.CurrentLocationListener;
import ir.velvotia.karinautils.location.LocationHelper;
import ir.velvotia.khoonyar.AppManager;
import ir.velvotia.khoonyar.R;
import ir.velvotia.khoonyar.adapter.StationsAdapter;
import ir.velvotia.khoonyar.model.Station;

public class BloodListFragment extends ListFragment {

	StationsAdapter stationAdapter;

	/**
	 * Host activity, set in onAttach; a host that does not implement the interface fails there
	 * with a ClassCastException.
	 */
	OnStationSelectedListener mCallback;
	public interface OnStationSelectedListener {
		public void onStationSelected();
	}

	BroadcastReceiver myReceiverState = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds a whole new adapter from the current station data instead of updating the old
			// one.
			stationAdapter = new StationsAdapter(getActivity(), AppManager.getStations(getActivity()));
			setListAdapter(stationAdapter);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so broadcasts only arrive while the
		// fragment is resumed.
		getActivity().registerReceiver(myReceiverState, new IntentFilter(
				MainActivity.STATE_INTENT));
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(myReceiverState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (OnStationSelectedListener) activity;
		}
		catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement OnStationSelectedListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getActivity is already valid here because onAttach runs before onCreate.
		stationAdapter = new StationsAdapter(getActivity(), AppManager.getStations(getActivity()));
		setListAdapter(stationAdapter);

		new LocationHelper(getActivity(), new CurrentLocationListener() {

			@Override
			public void onProviderAvailable() {
			}

			@Override
			public void onProviderUnavailable() {
			}

			@Override
			public void onLocationChanged(Location location) {
				// Reads the field, so updates reach whichever adapter the receiver installed most
				// recently.
				stationAdapter.setLocation(location);
				stationAdapter.notifyDataSetChanged();
			}
		});
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter item at the tapped position is cast to Station.Centers to read its
		// coordinates.
		LatLng stationLocation = new LatLng(
				((Station.Centers) this.stationAdapter.getItem(position)).getLatitude(),
				((Station.Centers) this.stationAdapter.getItem(position)).getLongitude());
		// The map camera moves first, then the host is notified.
		BloodMapFragment.onStationSelected(stationLocation);
		mCallback.onStationSelected();
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// A cache hint of 0, a transparent divider and a height of 0 together remove any visible
		// separators between rows.
		getListView().setCacheColorHint(0);
		getListView().setDivider(new ColorDrawable(getResources().getColor(
				R.color.transparent)));
		getListView().setDividerHeight(0);
		super.onActivityCreated(savedInstanceState);
	}
}
