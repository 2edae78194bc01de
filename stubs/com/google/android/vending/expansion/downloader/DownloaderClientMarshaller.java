/*
 * Stand-in for Google's Play expansion file downloader and Play's licensing server, which can't be
 * had here. A download needs the licence check, and this stand-in's check always refuses: it
 * reports STATE_FAILED_UNLICENSED to connected clients and downloads nothing.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

public class DownloaderClientMarshaller {
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LVL_CHECK_REQUIRED = 1;

	private static int state = IDownloaderClient.STATE_IDLE;

	public static int startDownloadServiceIfRequired(Context context) {
		if (!isLicensed(context)) {
			state = IDownloaderClient.STATE_FAILED_UNLICENSED;
			return LVL_CHECK_REQUIRED;
		}
		return NO_DOWNLOAD_REQUIRED;
	}

	/**
	 * Play's licensing server is not reachable from here: every check is refused.
	 */
	private static boolean isLicensed(Context context) {
		return false;
	}

	public static IStub CreateStub(final IDownloaderClient client) {
		return new IStub() {
			@Override
			public void connect(Context c) {
				// Reports the state at once; the library binds to its download service.
				client.onDownloadStateChanged(state);
			}

			@Override
			public void disconnect(Context c) {
			}
		};
	}
}
