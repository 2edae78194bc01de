/*
 * Stand-in for the downloader library's client stub (see IDownloaderClient): connecting hands the
 * client the downloader's current state.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

public interface IStub {
	void connect(Context c);

	void disconnect(Context c);
}
