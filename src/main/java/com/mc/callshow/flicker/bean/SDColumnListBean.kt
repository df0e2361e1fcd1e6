/*
 * Holds a list response: a nullable list of Data entries together with status strings and a total
 * count.
 */
package com.mc.callshow.flicker.bean

class SDColumnListBean(
    var data: List<Data>?,
    var desc: String,
    var retcode: String,
    var retdesc: String,
    var total: Int,
    var px: String,
    var more: String,
) {
    /**
     * One ring entry; isPlaying and percent are mutable, so playback and download state can be
     * kept on the entry itself, and percent stays null until it is set.
     */
    class Data(
        var audiourl: String,
        var aword: String,
        var charge: String,
        var duration: String,
        var icon: String,
        var id: String,
        var imgurl: String,
        var listencount: String,
        var mp3sz: String,
        var singer: String,
        var tfns: String,
        var title: String,
        var isPlaying: Boolean,
        // the download progress of this ring, "100%" once it is downloaded
        var percent: String? = null
    )
}
