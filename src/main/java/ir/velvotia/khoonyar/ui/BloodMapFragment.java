/*
 * Shows blood stations on a Google map. onCreate checks Google Play Services and stores the
 * result. onCreateView uses that result to choose the normal map view or a fallback screen with
 * download and market buttons. When services are present, setupMapAndMarkers stores the map in a
 * static field, turns on map features, draws one marker per station and places the camera. It runs
 * from onActivityCreated and again on each STATE_INTENT broadcast while the fragment is resumed.
 * The static onStationSelected lets the list fragment move this shared map.
 */
package ir.velvotia.khoonyar.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.karinautils.location.CurrentLocationListener;
import ir.velvotia.karinautils.location.LocationHelper;
import ir.velvotia.karinautils.update.DownloadGooglePlayService;
import ir.velvotia.khoonyar.AppManager;
import ir.velvotia.khoonyar.MapPopupAdapter;
import ir.velvotia.khoonyar.R;
import ir.velvotia.khoonyar.model.Station;

import java.util.ArrayList;

public class BloodMapFragment extends SupportMapFragment {

	/**
	 * Static so onStationSelected can reach it without an instance; it stays null until
	 * setupMapAndMarkers has run.
	 */
	private static GoogleMap map;

	/**
	 * Camera target used when there are no stations.
	 */
	LatLng TEHRAN = new LatLng(35.6961, 51.4231);
	ArrayList<Station.Centers> arr;
	ArrayList<Marker> markers;
	Marker myLocation;

	/**
	 * Set in onCreate, before onCreateView reads it to pick the layout.
	 */
	int resultCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
	}

	BroadcastReceiver myReceiverState = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checked again on every broadcast, so the map is set up once services have become
			// available; the fallback screen has no map until the fragment is recreated.
			resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
			if (resultCode == ConnectionResult.SUCCESS && getMap() != null)
				setupMapAndMarkers();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		getActivity().registerReceiver(myReceiverState, new IntentFilter(
				MainActivity.STATE_INTENT));
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(myReceiverState);
	}

	/**
	 * Clears the map first, so repeated calls do not stack markers, and rebuilds markers and arr.
	 * For example, three stations give three markers and the first station is returned. An empty
	 * list adds nothing and returns null.
	 */
	private Station.Centers setMarkers() {
		markers = new ArrayList<Marker>();
		map.clear();
		arr = AppManager.getStations(getActivity());
		for (Station.Centers s : arr) {
			String name = s.getCenter_name();
			String address = s.getAddress();

			MarkerOptions markerOption = new MarkerOptions()
					.position(new LatLng(s.getLatitude(), s.getLongitude()))
					.title(name).snippet(address)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));

			Marker marker = BloodMapFragment.map.addMarker(markerOption);
			markers.add(marker);
		}
		// The returned station decides where setupMapAndMarkers places the camera.
		return arr.size() > 0 ? arr.get(0) : null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Called after onCreateView, so the map view exists when getMap is called.
		if (resultCode == ConnectionResult.SUCCESS)
			setupMapAndMarkers();
		super.onActivityCreated(savedInstanceState);
	}

	private void setupMapAndMarkers() {
		// Assumes services are present and the map's view was created, as callers make sure.
		map = getMap();
		map.setMyLocationEnabled(true);
		map.setBuildingsEnabled(true);
		map.setIndoorEnabled(true);
		map.setInfoWindowAdapter(new MapPopupAdapter(getActivity()));

		// Jumps to zoom 15 on the first station (or TEHRAN if there is none), then animates out to
		// zoom 10 over 2000 ms.
		Station.Centers st = setMarkers();
		if (st == null)
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(TEHRAN, 15));
		else
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					st.getLatitude(), st.getLongitude()), 15));
		map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
		new LocationHelper(getActivity(), new CurrentLocationListener() {

			@Override
			public void onProviderAvailable() {
			}

			@Override
			public void onProviderUnavailable() {
			}

			@Override
			public void onLocationChanged(Location location) {
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// Services are missing or unusable, so the fallback layout is shown and the map is never
		// set up.
		if (resultCode != ConnectionResult.SUCCESS) {
			view = inflater.inflate(R.layout.fragment_google_service,
					container, false);

			TextView tvText = (TextView) view.findViewById(R.id.tvText);
			tvText.setTypeface(FontFace.getInstance(getActivity())
					.getCOMBINED());
			tvText.setText(Farsi.Convert(getResources().getString(
					R.string.tv_download_google_service)));

			Button btDownload = (Button) view.findViewById(R.id.btDownload);
			btDownload.setTypeface(FontFace.getInstance(getActivity())
					.getCOMBINED());
			btDownload.setText(Farsi.Convert(getResources().getString(
					R.string.bt_download_google_service)));
			btDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DownloadGooglePlayService
							.askToDownload(getActivity());
				}
			});

			Button btMarket = (Button) view.findViewById(R.id.btMarket);
			btMarket.setTypeface(FontFace.getInstance(getActivity())
					.getCOMBINED());
			btMarket.setText(Farsi.Convert(getResources().getString(
					R.string.bt_market_google_service)));
			btMarket.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Opens the Play Services listing through a chooser and then closes the
						// host activity; any failure shows the exception message in a toast
						// instead.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=com.google.android.gms"));
						Intent chooserIntent = Intent.createChooser(intent,
								Farsi.Convert(getResources().getString(
										R.string.bt_market_google_service)));
						startActivity(chooserIntent);
						getActivity().finish();
					}
					catch (Exception e) {
						Toast.makeText(getActivity(), e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			});

		}
		else {
			// The normal map view from SupportMapFragment.
			view = super.onCreateView(inflater, container, savedInstanceState);
		}
		return view;
	}

	/**
	 * Moves to the location at zoom 10 and animates in to zoom 15 over 2000 ms; it does nothing if
	 * the map was never set up.
	 */
	public static void onStationSelected(LatLng location) {
		if (map != null) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 10));
			map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
		}
	}
}
