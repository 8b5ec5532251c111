/*
 * Renders a string-array spinner so every row shows converted text in the combined typeface, with
 * the first entry greyed out. The closed spinner and the open drop-down list apply the same
 * styling.
 */
package ir.velvotia.khoonyar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.karinautils.font.FontFace;

public class CustomArrayAdapter extends ArrayAdapter<String> {
    public CustomArrayAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on the item layout passed as resource being a bare TextView, since
        // ArrayAdapter returns that root view.
        TextView tvItem = (TextView) super.getView(position, convertView, parent);
        tvItem.setTypeface(FontFace.getInstance(getContext()).getCOMBINED());
        tvItem.setText(Farsi.Convert(tvItem.getText().toString()));
        // Position 0 is drawn grey and all others black, so the first string reads as a
        // placeholder. A recycled view gets its colour reset either way.
        if (position == 0) {
            tvItem.setTextColor(Color.GRAY);
        } else {
            tvItem.setTextColor(Color.BLACK);
        }
        return tvItem;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down rows repeat the styling from getView, so the list and the selected item
        // look the same.
        TextView tvItem = (TextView) super.getDropDownView(position, convertView, parent);
        tvItem.setTypeface(FontFace.getInstance(getContext()).getCOMBINED());
        tvItem.setText(Farsi.Convert(tvItem.getText().toString()));
        if (position == 0) {
            tvItem.setTextColor(Color.GRAY);
        } else {
            tvItem.setTextColor(Color.BLACK);
        }
        return tvItem;
    }
}
