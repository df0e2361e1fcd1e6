/*
 * Holds nullable appSource, channelName and configKey, the same-named fields SDUpdateBean carries.
 */
package com.mc.callshow.flicker.bean

class SDUpdateRequest() {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
