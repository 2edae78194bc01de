/*
 * Creates a downloader client stub and starts the expansion download service if it is needed. The
 * stub connects in onResume and disconnects in onStop, so state and progress callbacks reach this
 * screen only while it is running. State callbacks show a text from STATE_TEXT; progress callbacks
 * fill the bar and the percent label. On STATE_COMPLETED, control passes to
 * MainActivity.activity.openHome. The cancel button just finishes the screen.
 */
package com.syvalio.pff;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;

/**
 * Fetches the main expansion file through the expansion downloader and shows its state and
 * progress; once the download completes, home opens.
 */
public class SampleDownloaderActivity extends Activity implements IDownloaderClient {

	/**
	 * Indexed by the IDownloaderClient.STATE_ values.
	 */
	private static final int[] STATE_TEXT = { R.string.state_unknown, R.string.state_idle,
			R.string.state_fetching_url, R.string.state_connecting, R.string.state_downloading,
			R.string.state_completed, R.string.state_paused_network_unavailable,
			R.string.state_paused_by_request, R.string.state_paused_wifi_disabled,
			R.string.state_paused_wifi_unavailable, R.string.state_paused_roaming,
			R.string.state_paused_network_setup_failure, R.string.state_paused_sdcard_unavailable,
			R.string.state_failed_unlicensed, R.string.state_failed_fetching_url,
			R.string.state_failed_sdcard_full, R.string.state_failed_cancelled, R.string.state_failed };

	/**
	 * Created in onCreate; onResume relies on it being there to connect.
	 */
	private IStub downloaderClientStub;
	private TextView statusText, progressPercent;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		statusText = (TextView) findViewById(R.id.statusText);
		progressPercent = (TextView) findViewById(R.id.progressAsPercentage);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The stub must exist before onResume runs, because connect is called on it there.
		downloaderClientStub = DownloaderClientMarshaller.CreateStub(this);
		DownloaderClientMarshaller.startDownloadServiceIfRequired(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Connecting here pairs with the disconnect in onStop.
		downloaderClientStub.connect(this);
	}

	@Override
	protected void onStop() {
		downloaderClientStub.disconnect(this);
		super.onStop();
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		// A state number at or past the end of the table shows entry 0, the unknown-state text.
		statusText.setText(STATE_TEXT[newState < STATE_TEXT.length ? newState : 0]);
		if (newState == STATE_COMPLETED) {
			// openHome decides the next screen; FirstRunTest shows it opening HomeActivity once
			// the expansion file exists.
			MainActivity.activity.openHome();
			finish();
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		// Multiplying before dividing keeps integer division from cutting small fractions to 0.
		// For example, 50 of 200 gives 50*100/200 = 25, so the bar reads 25 and the label reads
		// "25%".
		int percent = (int) (progress.mOverallProgress * 100 / progress.mOverallTotal);
		progressBar.setProgress(percent);
		progressPercent.setText(percent + "%");
	}
}
