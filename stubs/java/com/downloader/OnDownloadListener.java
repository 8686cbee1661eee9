// Stand-in for PRDownloader (com.downloader), which no registry serves: a real HTTP download
// to dirPath/fileName on a background thread, with the callbacks on the main thread.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
