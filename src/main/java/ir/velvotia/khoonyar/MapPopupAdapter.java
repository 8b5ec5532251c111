/*
 * Supplies the inner content of a map marker's info window: each call inflates a fresh layout and
 * fills it with the marker's title and snippet, shaped by Farsi.Convert and set in the shared
 * combined typeface.
 */
package ir.velvotia.khoonyar;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.karinautils.font.FontFace;

/**
 * The popup of a centre's marker: its name and address in the app's font.
 */
public class MapPopupAdapter implements GoogleMap.InfoWindowAdapter {
    private Activity activity;

    public MapPopupAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Null keeps the map's default window frame and makes it ask getInfoContents for the
        // inside.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = activity.getLayoutInflater().inflate(R.layout.map_popup, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(FontFace.getInstance(activity).getCOMBINED());
        // Farsi.Convert calls toCharArray on its argument, so a marker without a title or snippet
        // throws here.
        tvTitle.setText(Farsi.Convert(marker.getTitle()));
        TextView tvSnippet = (TextView) view.findViewById(R.id.tvSnippet);
        tvSnippet.setTypeface(FontFace.getInstance(activity).getCOMBINED());
        tvSnippet.setText(Farsi.Convert(marker.getSnippet()));
        return view;
    }
}
