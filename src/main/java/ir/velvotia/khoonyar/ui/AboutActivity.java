package ir.velvotia.khoonyar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.app.ParentActionBarActivity;
import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.khoonyar.R;

public class AboutActivity extends ParentActionBarActivity implements View.OnClickListener {

	protected ActionBar actionBar;

	@Override
	protected void initForm(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);

		// Enables the up arrow; its press arrives as android.R.id.home in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		TextView tvKarina = (TextView) findViewById(R.id.tvKarina);
		// tvKarina is the only view that initForm registers with this listener.
		tvKarina.setOnClickListener(this);

		final TextView tvAppName = (TextView) findViewById(R.id.tvAppName);
		tvAppName.setText(Farsi.Convert(getResources().getString(R.string.app_name)));
		tvAppName.setTypeface(FontFace.getInstance(context).getCOMBINED());

		final TextView tvAppVersion = (TextView) findViewById(R.id.tvAppVersion);
		tvAppVersion.setText(Farsi.Convert(getResources().getString(R.string.app_version)));
		tvAppVersion.setTypeface(FontFace.getInstance(context).getCOMBINED());

		final TextView tvCopyRight = (TextView) findViewById(R.id.tvCopyRight);
		tvCopyRight.setText(Farsi.Convert(getResources().getString(R.string.tv_copy_right)));
		tvCopyRight.setTypeface(FontFace.getInstance(context).getCOMBINED());

		final Button btTutorial = (Button) findViewById(R.id.btTutorial);
		btTutorial.setText(Farsi.Convert(getResources().getString(R.string.bt_tutorial)));
		btTutorial.setTypeface(FontFace.getInstance(context).getCOMBINED());

		// Runs last, after setContentView, so the action bar already belongs to the inflated
		// window.
		drawerInit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClick(View v) {
		// Any view id not listed below falls through and does nothing.
		switch (v.getId()) {

			case R.id.ivMciLogo:
				Utils.openWebsite(context, R.string.mci_url);
				break;

			case R.id.btTutorial:
				Intent intentTutorial = new Intent(context, TutorialsActivity.class);
				// ACTION_SHOW is what HelpFragment1 also sends when it opens the tutorials, so
				// both paths start it the same way.
				intentTutorial.setAction(TutorialsActivity.ACTION_SHOW);
				startActivity(intentTutorial);
				break;

			// The logo and the text both open the same site.
			case R.id.ivKarinaLogo:
			case R.id.tvKarina:
				Utils.openWebsite(context, R.string.karina_url);
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up is treated as back, and the item is still passed to the superclass, whose result is
		// returned.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Keeps the bar in actionBar, shows it with the logo as icon and logo, and blanks the title so
	 * only the image appears.
	 */
	protected void drawerInit() {
		actionBar = getSupportActionBar();
		actionBar.show();
		actionBar.setIcon(R.drawable.logo_actionbar);
		actionBar.setLogo(R.drawable.logo_actionbar);
		actionBar.setTitle("");
	}
}
