/*
 * Checks a server for a newer build of this app, then downloads and opens the package. The
 * constructor stores the activity, the metadata URL and the current version code, and builds a
 * wait dialog. start or appInstallerStart then fetches the metadata
 * name|versionCode|versionName|apkUrl|description asynchronously and stores its fields. start runs
 * Installer only when the server's version code is higher, while appInstallerStart always runs
 * AppInstaller. Both tasks stream the file into the app's files folder behind a cancelable
 * percentage dialog and, on success, open the system package installer from the activity.
 */
package ir.velvotia.karinautils.update;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import ir.velvotia.karinautils.R;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.farsi.Farsi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class UpdateManager {
	private String metaDataURL = "";
	// app url
	private String appUrl = "";

	// app name
	private String appName = "";
	// new version code
	private int newVersionCode;
	// version name
	private String versionName = "";
	// app url
	private String apkURL = "";
	// The description of the updated version
	private String desc = "";
	/**
	 * Supplies resources, dialogs, the files folder and the activity that opens the installer.
	 */
	private ActionBarActivity act;
	private ProgressDialog prgWait;
	private boolean showWaitDialog;// If not required wait window should be set
									// to false
	private int currentVersionCode;

	public UpdateManager(ActionBarActivity _act, String _metaDataURL) {
		// Passes false for the wait dialog, so start() runs silently until a download begins.
		this(_act, _metaDataURL, false);
	}

	/**
	 * To bring the app update information from the server metadata
	 * 
	 * @param _act
	 *            <code>ActionBarActivity</code> activity to get it underway
	 * @param _metaDataURL
	 *            <code>String</code> metadata URL information showing the
	 *            application update
	 * @param _showWaitDialog
	 *            <code>boolean</code> should be considered for true if you want
	 *            to show the dialog that has to push the data for the updated
	 *            version and outdated comparison standby
	 *            <code>false</code>
	 */
	public UpdateManager(ActionBarActivity _act, String _metaDataURL,
			boolean _showWaitDialog) {
		this.act = _act;
		this.showWaitDialog = _showWaitDialog;
		this.metaDataURL = _metaDataURL;
		prgWait = new ProgressDialog(act);
		prgWait.setTitle(Farsi.Convert(act.getResources().getString(R.string.progressBarDialogTitle)));
		prgWait.setMessage(Farsi
				.Convert(act.getResources().getString(R.string.progressBarDialogMessage)));
		try {
			// Read once here; a failure only prints the stack trace.
			currentVersionCode = Utils.getApplicationVersionCode(_act);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * start download app update information in the background
	 * 
	 * @return always null
	 */
	public Void start() {
		// The dialog is shown only on request but is dismissed on every outcome below.
		if (showWaitDialog == true) {
			prgWait.show();
		}
		// MetaData
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(metaDataURL, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					// At least five fields are needed: fewer throw at resArr[4], a non-numeric
					// version throws in Integer.valueOf, and either case only closes the dialog.
					// The fields are stored before the comparison, so they keep the server's
					// values even when no update follows.
					String[] resArr = response.split("\\|");
					appName = resArr[0];
					newVersionCode = Integer.valueOf(resArr[1]);
					versionName = resArr[2];
					apkURL = resArr[3];
					desc = resArr[4];
					prgWait.dismiss();
					// With current 7 and server 8 the download starts; with server 7 or lower
					// nothing happens and the user sees no message.
					if (currentVersionCode < newVersionCode) {
						new Installer().execute(apkURL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					prgWait.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				prgWait.dismiss();
			}
		});
		// Results arrive later through the callbacks; the return value carries nothing.
		return null;
	}

	/**
	 * To bring the app update information from the server metadata and install
	 * the application
	 */
	public void appInstallerStart() {
		prgWait.show();
		// MetaData
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(metaDataURL, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					String[] resArr = response.split("\\|");

					appName = resArr[0];
					newVersionCode = Integer.valueOf(resArr[1]);
					versionName = resArr[2];
					apkURL = resArr[3];
					desc = resArr[4];
					prgWait.dismiss();
					// No version check here: the package is fetched even when the server's version
					// is the same or older.
					new AppInstaller().execute(apkURL);
				} catch (Exception e) {
					e.printStackTrace();
					prgWait.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				prgWait.dismiss();
			}
		});
	}

	/**
	 * Unlike Installer, it does not check the external storage state and always sets a path, so
	 * the download is always attempted.
	 */
	private class AppInstaller extends AsyncTask<String, String, String> {

		private Boolean isDownload = true;
		/**
		 * Built when the task is constructed, using the activity stored by the enclosing
		 * constructor.
		 */
		private ProgressDialog prg = new ProgressDialog(act);
		private String path;

		public AppInstaller() {
			long t = (new Date()).getTime();
			// The app's own folder, which no other app can write to.
			path = act.getFilesDir().toString()
					+ "/update" + t + ".apk";
			prg.setTitle(Farsi.Convert(act.getResources().getString(R.string.titleDownloadProgressBar)));
			prg.setMessage(Farsi.Convert(act.getResources().getString(R.string.messageDownloadProgressBar)));
			prg.setMax(100);
			prg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			prg.setCancelable(true);
			// Backing out of the dialog cancels the task with interruption; the loop notices this
			// at its next isCancelled check.
			prg.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (AppInstaller.this != null) {
						AppInstaller.this.cancel(true);
					}
				}
			});
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prg.show();
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				// download the apk
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// obtain the size of the files
				int lenghtOfFile = conection.getContentLength();
				// download
				InputStream input = new BufferedInputStream(url.openStream(),
						8192);
				// Save
				OutputStream output = new FileOutputStream(path);

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					// Updates the dialog's value in the bar
					publishProgress(""
							+ (int) ((total * 100) / lenghtOfFile));
					// Write to File apk
					output.write(data, 0, count);
					// Checked after each chunk is written, so a cancelled download still closes
					// its partial file below.
					if (isCancelled()) {
						break;
					}
				}

				output.flush();
				output.close();
				input.close();
				// The package installer reads it; only this app can write it.
				new File(path).setReadable(true, false);
			} catch (Exception e) {
				// An exception after cancellation only closes the dialog; any other is logged and
				// clears isDownload so that onPostExecute opens nothing.
				if (isCancelled()) {
					prg.dismiss();
				} else {
					Log.e("Error: ", String.valueOf(e.getMessage()));
					isDownload = false;
				}

			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
			prg.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String file_url) {
			if (isCancelled()) {
				prg.dismiss();
			} else {
				prg.dismiss();
				// isDownload is still true unless the transfer threw, so a finished download opens
				// the installer.
				if (isDownload) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(path)),
								"application/vnd.android.package-archive");
						// Opens the installer without waiting for a result; a failure to start it
						// is printed and ignored.
						act.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Used by start(). It follows the same flow as AppInstaller but first requires external
	 * storage to be mounted, and downloads nothing otherwise.
	 */
	private class Installer extends AsyncTask<String, String, String> {

		private Boolean isDownload = true;
		private ProgressDialog prg = new ProgressDialog(act);
		private String path;

		public Installer() {
			long t = (new Date()).getTime();

			String storageState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(storageState)) {
				// We can read and write the media
				path = act.getFilesDir().toString()
						+ "/update" + t + ".apk";

				prg.setTitle(Farsi.Convert(act.getResources()
						.getString(R.string.titleDownloadProgressBar)));
				prg.setMessage(Farsi.Convert(act.getResources().getString(
						R.string.messageDownloadProgressBar)));
				prg.setMax(100);
				prg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				prg.setCancelable(true);
				prg.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (Installer.this != null) {
							Installer.this.cancel(true);
						}
					}
				});

			} else {
				// A null path makes doInBackground skip the transfer, the cleared flag stops
				// onPostExecute from opening anything, and the toast tells the user why.
				path = null;
				isDownload = false;
				Toast.makeText(act, R.string.no_external_storage,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prg.show();
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				if (path != null) {
					OutputStream output = new FileOutputStream(path);
					URL url = new URL(f_url[0]);
					URLConnection conection = url.openConnection();
					conection.connect();
					int lenghtOfFile = conection.getContentLength();
					InputStream input = new BufferedInputStream(
							url.openStream(), 8192);

					byte data[] = new byte[1024];

					long total = 0;

					while ((count = input.read(data)) != -1) {
						total += count;
						// Same long arithmetic as in AppInstaller, which keeps total*100 from
						// overflowing an int on large files.
						publishProgress(""
								+ (int) ((total * 100) / lenghtOfFile));
						output.write(data, 0, count);
						if (isCancelled()) {
							break;
						}
					}

					output.flush();
					output.close();
					input.close();
					// Lets every app read the file so that the package installer can open it;
					// write access is left unchanged.
					new File(path).setReadable(true, false);
				}

			} catch (Exception e) {
				if (isCancelled()) {
					prg.dismiss();
				} else {
					Log.e("Error: ", String.valueOf(e.getMessage()));
					isDownload = false;
				}

			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
			prg.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String file_url) {
			if (isCancelled()) {
				prg.dismiss();
			} else {
				prg.dismiss();
				if (isDownload) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(path)),
								"application/vnd.android.package-archive");
						act.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
