/*
 * Holds one video's numeric id, its duration and an optional content URI, and prints all three
 * through toString.
 */
package com.mc.callshow.flicker.bean

import android.net.Uri

/**
 * description:视频信息
 */
class SDVideoInfo {

    var id: Long = 0

    /** 视频时长  */
    var duration = 0

    /** 视频URI  */
    var contentUri: Uri? = null

    override fun toString(): String {
        return "VideoInfo(id=$id, duration=$duration, contentUri=$contentUri)"
    }
}
