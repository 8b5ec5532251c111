/*
 * Asks the user, then downloads and opens a package whose URL comes from pipe-separated metadata
 * fetched over HTTP. askToDownload goes on to startDownload only when a connection is reported.
 * startDownload fetches the metadata under a wait dialog and passes its fourth field to Installer.
 * Installer streams the file into the app's files folder behind a percentage dialog. Unless the
 * task was cancelled or failed, it then opens the package installer from the context, which must
 * be an ActionBarActivity. The wait dialog and the URL are held in static fields.
 */
package ir.velvotia.karinautils.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class DownloadGooglePlayService {
	/**
	 * Static, so it always holds the dialog from the most recent startDownload call.
	 */
	static ProgressDialog prgWait;
	Context ctx;
	// app url
	private static String apkURL = "";

	static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

	public static void askToDownload(final Context ctx) {
		// With no connection, no question is asked and Utils.showNoInternetConnectionDialog is
		// shown instead.
		if (Utils.isConnected(ctx)) {
			new AlertDialog.Builder(ctx)
					.setTitle(ctx.getResources().getString(R.string.ask_download_google_play_service_title))
					.setMessage(ctx.getResources().getString(R.string.ask_download_google_play_service_msg))
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							startDownload(ctx);
						}
					})
					.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// do nothing
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		} else {
			Utils.showNoInternetConnectionDialog(ctx, false);
		}

	}

	public static void startDownload(final Context ctx) {
		prgWait = new ProgressDialog(ctx);
		prgWait.setTitle(Farsi
				.Convert(ctx.getResources().getString(
						R.string.progressBarDialogTitle)));
		prgWait.setMessage(Farsi.Convert(ctx.getResources().getString(
				R.string.messageDownloadProgressBarGooglePlay)));
		prgWait.show();

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(ctx.getResources().getString(R.string.metadata_google_play_service),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try {
							// split takes a regex, so the pipe is escaped. In
							// name|code|versionName|apkUrl|notes, index 3 yields apkUrl. A
							// response with fewer than four fields throws, and the catch only
							// closes the dialog.
							apkURL = response.split("\\|")[3];
							prgWait.dismiss();

							// The wait dialog closes first so that the Installer's progress dialog
							// takes its place.
							new DownloadGooglePlayService.Installer(ctx).execute(apkURL);
						} catch (Exception e) {
							e.printStackTrace();
							prgWait.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// An HTTP failure only closes the dialog; the user sees no message.
						prgWait.dismiss();
					}
				});
	}

	private static class Installer extends AsyncTask<String, String, String> {

		private Boolean isDownload = true;
		private ProgressDialog prg;
		private String path;
		private Context ctx;

		public Installer(Context ctx) {
			this.ctx = ctx;
			prg = new ProgressDialog(ctx);
			long t = (new Date()).getTime();

			String storageState = Environment.getExternalStorageState();
			// When storage is not mounted, path stays null, doInBackground writes nothing and
			// onPostExecute skips the install.
			if (Environment.MEDIA_MOUNTED.equals(storageState)) {
				// We can read and write the media
				// The app's own folder, which no other app can write to.
				path = ctx.getFilesDir()
						.toString()
						+ "/update" + t + ".apk";

				prg.setTitle(Farsi.Convert(ctx.getResources().getString(
						R.string.titleDownloadGoogleProgressBar)));
				prg.setMessage(Farsi.Convert(ctx.getResources()
						.getString(R.string.messageDownloadGoogleProgressBar)));
				prg.setMax(100);
				prg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				prg.setCancelable(true);
				// Backing out of the dialog cancels the task with interruption; the loop below
				// checks isCancelled after each chunk.
				prg.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (Installer.this != null) {
							Installer.this.cancel(true);
						}
					}
				});

			} else {
				path = null;
				isDownload = false;
				Toast.makeText(ctx, R.string.no_external_storage, Toast.LENGTH_LONG).show();
			}
		}
		ActionBarActivity act;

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
					InputStream input = new BufferedInputStream(url.openStream(), 8192);

					byte data[] = new byte[1024];

					long total = 0;

					while ((count = input.read(data)) != -1) {
						total += count;
						// The percentage uses long arithmetic, so total*100 cannot overflow an int
						// on files above about 21 MB; 512 of 2048 bytes gives 25. A zero length
						// makes the division throw, and the catch treats that as a failed
						// download.
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
						output.write(data, 0, count);
						// Checked after each chunk is written, so a cancelled download still
						// closes its partial file below.
						if (isCancelled()) {
							break;
						}
					}

					output.flush();
					output.close();
					input.close();
					// The package installer reads it; only this app can write it.
					new File(path).setReadable(true, false);
				}

			} catch (Exception e) {
				// An exception after cancellation only closes the dialog; any other is logged and
				// clears isDownload so no install starts.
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
						// If ctx is not an ActionBarActivity the cast throws, the catch below
						// prints it and no installer opens.
						act = (ActionBarActivity) ctx;
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
						act.startActivityForResult(intent, 0);
						// Utils.exit is called right after the install screen is requested,
						// without waiting for its result.
						Utils.exit(ctx);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
