/*
 * Fills one tutorial page with a title, a description and an image, each looked up from AppManager
 * by the fragment's position. Tapping the image asks the host TutorialsActivity's pager to move to
 * the next page.
 */
package ir.velvotia.khoonyar.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.khoonyar.AppManager;
import ir.velvotia.khoonyar.R;

public class TutorialsFragment extends Fragment {

    /**
     * Index of the tutorial this page shows. It stays 0 unless setPosition is called before
     * onCreateView, because the view reads it only while being built.
     */
    int position = 0;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);

        TextView tvTutorialTitle = (TextView) rootView.findViewById(R.id.tvTutorialTitle);
        // The title and the description both pass through Farsi.Convert and get the same combined
        // typeface that the activity uses for its button.
        tvTutorialTitle.setText(Farsi.Convert(AppManager.getInstance(getActivity()).getTutorialTitle(position)));
        tvTutorialTitle.setTypeface(FontFace.getInstance(getActivity()).getCOMBINED());

        TextView tvTutorialDesc = (TextView) rootView.findViewById(R.id.tvTutorialDesc);
        tvTutorialDesc.setText(Farsi.Convert(AppManager.getInstance(getActivity()).getTutorialText(position)));
        tvTutorialDesc.setTypeface(FontFace.getInstance(getActivity()).getCOMBINED());

        ImageView ivTutorial = (ImageView) rootView.findViewById(R.id.ivTutorial);
        ivTutorial.setImageResource(AppManager.getInstance(getActivity()).getTutorialDrawable(position));
        // The handler casts getActivity() to TutorialsActivity, so tapping the image works only
        // when that activity hosts the fragment; any other host would throw ClassCastException on
        // a tap.
        ivTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the image advances its activity's pager, and the null check covers the
                // case where no pager has been assigned yet.
                if(((TutorialsActivity) getActivity()).vpTutorials!=null)
                    ((TutorialsActivity) getActivity()).vpTutorials.moveNext();
            }
        });
        return rootView;
    }
}
