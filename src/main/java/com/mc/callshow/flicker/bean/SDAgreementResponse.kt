/*
 * Holds an agreement record's source, channel, numeric type and URL, all nullable.
 */
package com.mc.callshow.flicker.bean

class SDAgreementResponse {
    var appSource: String? = null
    var channel: String? = null
    var protocolType: Int? = null
    var protocolUrl: String? = null

}
