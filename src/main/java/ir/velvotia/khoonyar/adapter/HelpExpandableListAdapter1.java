/*
 * Supplies the help screen's expandable list, with one group per topic string from AppManager and
 * exactly one child per group. Each child shows HTML read from an asset file chosen by its group
 * position. Group views get a per-position background colour and a right-hand icon: an expand or
 * collapse arrow, or a fixed "go" icon for group 5. Group 5 has an empty child and needs no asset.
 * Group count, titles and emptiness are all read again from getTopics on each call.
 */
package ir.velvotia.khoonyar.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.khoonyar.AppManager;
import ir.velvotia.khoonyar.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Observer registration is left empty, so the list learns of changes only when it asks for counts
 * again.
 */
public class HelpExpandableListAdapter1 implements ExpandableListAdapter {
    protected Context context;
    private Drawable drawableExpand;
    private Drawable drawableCollaps;
    private Drawable showService;
    private LayoutInflater inflater;

    public HelpExpandableListAdapter1(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // The three icons are loaded once here and shared by every group view this adapter
        // creates.
        drawableExpand = context.getResources().getDrawable(
                R.drawable.ic_action_expand);
        drawableCollaps = context.getResources().getDrawable(
                R.drawable.ic_action_collaps);

        showService = context.getResources().getDrawable(
                R.drawable.abc_ic_go);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public int getGroupCount() {
        return getTopics().length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports a single child, and that child is the HTML help body.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getTopics()[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No child object is exposed; getChildView builds its content from groupPosition alone.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group, childPosition is always 0, so group 3 gets child id 30. The
        // factor 10 keeps ids distinct only while a group has fewer than 10 children.
        return groupPosition * 10 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String topic = (String) getGroup(groupPosition);
        // A new group layout is inflated on every call and convertView is ignored, so no state
        // carries over between rows.
        View view = inflater.inflate(R.layout.expandable_list_group, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTopic);
        tvTitle.setTypeface(FontFace.getInstance(context).getCOMBINED());
        tvTitle.setText(Farsi.Convert(topic));

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);

        // Group 5 always shows the "go" icon, whether or not it is expanded. Every other group
        // swaps between the collapse and expand arrows according to isExpanded.
        if (groupPosition == 5) {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, showService, null);
        } else {
            if (isExpanded) {
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableCollaps, null);
            } else {
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableExpand, null);
            }
        }

        // Only positions 0 through 5 get a colour here. Any further group keeps the background
        // defined in the layout.
        switch (groupPosition) {
            case 0:
                ll.setBackgroundColor(context.getResources().getColor(R.color.help_0));
                break;
            case 1:
                ll.setBackgroundColor(context.getResources().getColor(R.color.help_1));
                break;
            case 2:
                ll.setBackgroundColor(context.getResources().getColor(R.color.help_2));
                break;
            case 3:
                ll.setBackgroundColor(context.getResources().getColor(R.color.help_3));
                break;
            case 4:
                ll.setBackgroundColor(context.getResources().getColor(R.color.help_4));
                break;
            case 5:
                ll.setBackgroundColor(context.getResources().getColor(R.color.help_5));
                break;
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The child body uses the YEKAN typeface, while the group titles above use COMBINED.
        View view = inflater.inflate(R.layout.expandable_list_item, null);
        TextView tvHelp = (TextView) view.findViewById(R.id.tvHelp);

        try {
            if (groupPosition != 5) {
                // Every group except 5 needs its help file in assets.
                tvHelp.setText(Html.fromHtml(readHtmlFromAssets(getHelpFile(groupPosition))));
            } else {
                tvHelp.setText("");
            }
        } catch (IOException e) {
            // A failure to open the asset shows the exception message in place of the help text,
            // so a missing file is visible on screen.
            tvHelp.setText(e.getMessage());
            e.printStackTrace();
        }
        tvHelp.setTypeface(FontFace.getInstance(context).getYEKAN());
        return view;
    }

    /**
     * Subclasses can override this and getHelpFile to supply different topics and assets with the
     * same layout.
     */
    protected String[] getTopics() {
        return AppManager.getHelpTopics(context);
    }

    /**
     * Group N reads the asset "helpN.html".
     */
    protected String getHelpFile(int groupPosition) {
        return "help" + groupPosition + ".html";
    }

    private String readHtmlFromAssets(String assetFileName) throws IOException {
        // If the asset cannot be opened, the IOException propagates to getChildView, which handles
        // it there.
        InputStream inputStream = context.getAssets().open(assetFileName);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // The asset is copied one byte at a time until read returns -1 at end of stream.
            for (int ch = inputStream.read(); ch != -1; ch = inputStream.read()) {
                byteArrayOutputStream.write(ch);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bytes are decoded with the platform default charset, so the HTML asset must be
        // stored in that encoding.
        return byteArrayOutputStream.toString();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so tapping the help text does nothing.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return getTopics().length == 0;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // This uses the same formula as getChildId: group 2 with child 0 gives a combined id of
        // 20.
        return groupId * 10 + childId;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return groupId;
    }
}
