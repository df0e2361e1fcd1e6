package com.mc.callshow.flicker.download

/**
 * Events of one download by [DownloadHelper]; they arrive on the main thread, except
 * onAlreadyDownload, which runs on the caller's thread when the file is there already.
 */
interface IDownloadTaskListener {
    fun onPrepare(task: DownloadTask?)

    fun onStart(task: DownloadTask?)

    fun onDownloading(task: DownloadTask?)

    fun onPause(task: DownloadTask?)

    fun onCancel(task: DownloadTask?)

    fun onCompleted(task: DownloadTask?)

    fun onError(task: DownloadTask?, errorCode: Int)

    fun onAlreadyDownload()
}
