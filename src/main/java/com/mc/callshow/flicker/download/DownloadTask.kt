package com.mc.callshow.flicker.download

/**
 * One download: from [url] to [savePath], [percent] done (0 to 100).
 */
class DownloadTask(val url: String?, val savePath: String) {
    var percent: Float = 0f
}
