/*
 * Shows an array of StateModel.States in a spinner, printing each state's name converted by
 * Farsi.Convert in the combined typeface. The first entry is greyed out. The adapter reads from
 * the array it was given, and item ids come from each state's own id.
 */
package ir.velvotia.khoonyar.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.khoonyar.R;
import ir.velvotia.khoonyar.model.StateModel;

public class StateSpinnerAdapter extends BaseAdapter {
    /**
     * This is the same array the caller passed in, so index 0 is treated as the placeholder row.
     */
    private StateModel.States[] states;
    Context context;

    public StateSpinnerAdapter(Context context, StateModel.States states[]) {
        this.states = states;
        this.context = context;
    }

    @Override
    public int getCount() {
        return states.length;
    }

    @Override
    public Object getItem(int position) {
        return states[position];
    }

    @Override
    public long getItemId(int position) {
        // Returning the state's id lets a spinner listener's id argument identify the state
        // directly, not just its position.
        return states[position].getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused.
        View itemView = layoutInflater.inflate(R.layout.spinner_list_item, null);
        TextView tvItem = (TextView)itemView.findViewById(R.id.tvItem);
        tvItem.setTypeface(FontFace.getInstance(context).getCOMBINED());
        tvItem.setText(Farsi.Convert(states[position].getName()));
        if(position==0) {
            tvItem.setTextColor(Color.GRAY);
        } else {
            tvItem.setTextColor(Color.BLACK);
        }
        // This returns the inner TextView, not the inflated root itemView, so the spinner shows
        // only the text view.
        return tvItem;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.spinner_list_item, null);
        TextView tvItem = (TextView)itemView.findViewById(R.id.tvItem);
        tvItem.setTypeface(FontFace.getInstance(context).getCOMBINED());
        tvItem.setText(Farsi.Convert(states[position].getName()));
        // The drop-down rows use the same layout and colour rule as getView, so row 0 is grey in
        // the open list too.
        if(position==0) {
            tvItem.setTextColor(Color.GRAY);
        } else {
            tvItem.setTextColor(Color.BLACK);
        }

        return tvItem;
    }
}
