// Stand-in for PRDownloader (com.downloader), which no registry serves: a real HTTP download
// to dirPath/fileName on a background thread, with the callbacks on the main thread.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {
    private PRDownloader() {
    }

    /** The stand-in keeps no download database, so the settings change nothing. */
    public static void initialize(Context context, PRDownloaderConfig config) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
