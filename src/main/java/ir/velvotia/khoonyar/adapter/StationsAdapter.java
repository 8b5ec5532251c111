/*
 * Lists Station.Centers entries in a ListView, showing name, address, phone and a formatted
 * distance, with alternating row backgrounds. setLocation computes every station's distance from a
 * given point and stores it on the station objects themselves. getView later reads those stored
 * distances. Until setLocation has run, the distances stay at whatever the stations already held.
 */
package ir.velvotia.khoonyar.adapter;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.khoonyar.R;
import ir.velvotia.khoonyar.model.Station;

import java.util.ArrayList;

public class StationsAdapter extends BaseAdapter {
    /**
     * This is the caller's list, not a copy, so setLocation changes distances on station objects
     * shared with the caller.
     */
    ArrayList<Station.Centers> arr;
    Context context;
    LayoutInflater inflater;
    Location location;

    public StationsAdapter(Context context,ArrayList<Station.Centers> arr) {
        this.context = context;
        // Get LayoutInflater object.
        inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.arr = arr;
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int position) {
        return arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the station's own id, so listeners get the station id and not the list
        // index.
        return arr.get(position).getId();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Station.Centers station = (Station.Centers) getItem(position);
        // A new row is inflated on every call; convertView is ignored.
        View view = inflater.inflate(R.layout.list_item_station, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        TextView tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        // tvTime and tvDay are given a typeface but no text here, so they show what the layout
        // defines.
        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
        TextView tvDay = (TextView) view.findViewById(R.id.tvDay);
        TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);

        tvTitle.setTypeface(FontFace.getInstance(context).getCOMBINED());
        tvAddress.setTypeface(FontFace.getInstance(context).getCOMBINED());
        tvPhone.setTypeface(FontFace.getInstance(context).getCOMBINED());
        tvTime.setTypeface(FontFace.getInstance(context).getCOMBINED());
        tvDay.setTypeface(FontFace.getInstance(context).getCOMBINED());
        tvDistance.setTypeface(FontFace.getInstance(context).getCOMBINED());

        tvTitle.setText(Farsi.Convert(station.getCenter_name()));
        tvAddress.setText(Farsi.Convert(station.getAddress()));
        tvPhone.setText(Farsi.Convert(station.getTel()));

        float distance = station.getDistance();
        // A distance of exactly 0 is read as "not computed yet" and shows the unknown-distance
        // string.
        if (distance == 0) {
            tvDistance.setText(R.string.distance_unknown);
        } else {
            // Below 1000 the value is shown in meters. Otherwise it is divided by 1000 and shown
            // in kilometers, so 2500 shows as 2.5 in the kilometer format.
            if (distance < 1000) {
                tvDistance.setText(String.format(context.getResources().getString(R.string.distance_meter), distance));
            } else {
                tvDistance.setText(String.format(context.getResources().getString(R.string.distance_kilometer), distance / 1000));
            }
        }

        // Even positions are white and odd positions gray, giving striped rows.
        if (position % 2 == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.list_item_gray));
        }
        return view;
    }

    /**
     * Keeps the location and sets each station's distance from it, in meters.
     */
    public void setLocation(Location location) {
        // The location must be non-null, since its coordinates are read at once.
        this.location = location;
        // One array is reused for every call; distanceBetween writes the metre distance into index
        // 0.
        float[] results = new float[1];
        for (Station.Centers station : arr) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    station.getLatitude(), station.getLongitude(), results);
            // Nothing here notifies the list of a change, so the new distances appear only once
            // the rows are redrawn.
            station.setDistance(results[0]);
        }
    }

}
