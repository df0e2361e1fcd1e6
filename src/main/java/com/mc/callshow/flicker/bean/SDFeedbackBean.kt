/*
 * Holds a feedback submission; feedbackType starts at 1, and every other field starts null.
 */
package com.mc.callshow.flicker.bean

class SDFeedbackBean {
    //APP版本
    var appVersion: String? = null
    //渠道标识
    var appSource: String? = null
    var deviceId: String? = null

    //反馈类型
    var feedbackType: Int = 1
    // 反馈内容
    var content: String? = null
    var contactInformation: String? = null
}
