/*
 * Makes sure the main expansion file for the current version code is present before the game goes
 * on. If it is absent and the download library reports that a download is needed, the activity
 * shows a status text, a progress bar and a cancel button, and connects a stub to
 * AtfDownloaderService so that state and progress callbacks arrive here. When the download
 * completes, the file is checked as a zip on a worker thread, and the activity finishes with
 * RESULT_OK only if that check passes. In every other start case it finishes with RESULT_OK at
 * once; cancel and back finish with RESULT_FIRST_USER.
 */
package fr.ralvatec.downloader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;

import fr.ralvatec.basegame.R;
import fr.ralvatec.common.Utilities;

/**
 * Makes sure the main expansion file of this version is there before the game starts. The result
 * always holds the extra "ResumeGame": RESULT_OK to go on, RESULT_FIRST_USER to quit.
 */
public class AtfDownloaderActivity extends Activity implements IDownloaderClient {
	private String mFileName;
	private IStub mStub;
	private TextView mStatusText;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFileName = Helpers.getExpansionAPKFileName(this, true, Utilities.getVersionCode());
		try {
			// The && short-circuits, so the download service is only asked to start when the file
			// check returns 0.
			if (Utilities.doesNonEmptyFileExist(mFileName) == 0
					&& DownloaderClientMarshaller.startDownloadServiceIfRequired(this, getIntent(), AtfDownloaderService.class) != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
				setContentView(R.layout.downloader_main);
				mStatusText = (TextView) findViewById(R.id.statusText);
				mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
				findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishWith(RESULT_FIRST_USER);
					}
				});
				mStub = DownloaderClientMarshaller.CreateStub(this, AtfDownloaderService.class);
				mStub.connect(this);
				// Returning here skips the finishWith(RESULT_OK) below, so the activity stays open
				// until a callback, cancel or back ends it.
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// our own package is always found
			Log.e("LVLDL", "Cannot start the download", e);
		}
		// Reached when the file check was non-zero, when the library reports NO_DOWNLOAD_REQUIRED,
		// or when the package lookup threw; each of these continues the game.
		finishWith(RESULT_OK);
	}

	@Override
	protected void onDestroy() {
		// mStub is set only on the download path, so it is null whenever the activity finished
		// straight from onCreate.
		if (mStub != null) mStub.disconnect(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finishWith(RESULT_FIRST_USER);
	}

	private void finishWith(int resultCode) {
		setResult(resultCode, new Intent().putExtra("ResumeGame", "yes"));
		finish();
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		// Only STATE_FAILED_UNLICENSED has its own text; any other state that is not
		// STATE_COMPLETED shows state_failed.
		if (newState != STATE_COMPLETED) {
			mStatusText.setText(newState == STATE_FAILED_UNLICENSED ? R.string.state_failed_unlicensed : R.string.state_failed);
			return;
		}
		// the whole file is read, so away from the main thread
		mStatusText.setText(R.string.text_verifying_download);
		new Thread() {
			@Override
			public void run() {
				// The worker thread only computes the result; finishWith and the views are reached
				// through runOnUiThread, on the main thread.
				final boolean good = Utilities.verifyZipFile(Helpers.generateSaveFileName(AtfDownloaderActivity.this, mFileName));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (good)
							finishWith(RESULT_OK);
						else
							mStatusText.setText(R.string.text_validation_failed);
					}
				});
			}
		}.start();
	}

	@Override
	public void onDownloadProgress(long overallProgress, long overallTotal) {
		// The multiplication comes before the division so integer division keeps the percentage,
		// e.g. 25 of 200 bytes gives 2500 / 200 = 12.
		mProgressBar.setProgress((int) (overallProgress * 100 / overallTotal));
	}
}
