package ir.velvotia.karinautils.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.AdapterView;

/**
 * Base of the app's activities: keeps the activity as context and hands the start to initForm.
 */
public abstract class ParentActionBarActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set before initForm runs, so subclasses can use it there. It is the activity
        // itself, so it can back dialogs and Utils.exit.
        context = this;
        initForm(savedInstanceState);
    }

    protected abstract void initForm(Bundle savedInstanceState);
}
