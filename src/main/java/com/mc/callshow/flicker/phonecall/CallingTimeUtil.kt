/*
 * Formats a call length given in whole seconds as minutes and seconds, each padded to two digits,
 * with minutes allowed to go past 59.
 */
package com.mc.callshow.flicker.phonecall

object CallingTimeUtil {

    /**
     * 通话时间，秒转分秒格式
     */
    fun getCallingTime(s: Int): String {
        var mm: String? = null
        var ss: String? = null
        // For example, 125 gives 2 and 5, so 02:05, and 3725 gives 62:05.
        val minutes = s / 60
        val seconds = s % 60
        if (minutes < 10) {
            mm = "0$minutes"
        } else {
            mm = "" + minutes
        }
        if (seconds < 10) {
            ss = "0$seconds"
        } else {
            ss = "" + seconds
        }
        return "$mm:$ss"
    }
}
