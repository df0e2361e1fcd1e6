/*
 * Holds update details as nullable strings; mustUpdate is a string, not a Boolean.
 */
package com.mc.callshow.flicker.bean

class SDUpdateInfoBean {
    var mustUpdate: String? = null
    var downloadUrl: String? = null
    var versionBody: String? = null
    var versionId: String? = null
}
