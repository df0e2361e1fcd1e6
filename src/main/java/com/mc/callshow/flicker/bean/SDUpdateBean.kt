/*
 * Holds one configuration record: the string fields start null, and id, deleted, status and type
 * are integers that start at 0.
 */
package com.mc.callshow.flicker.bean

class SDUpdateBean {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
    var configValue: String? = null
    var createTime: String? = null
    var deleted: Int = 0
    var id: Int = 0
    var lastValues: String? = null
    var name: String? = null
    var remark: String? = null
    var status: Int = 0
    var type: Int = 0
    var updateTime: String? = null
}
