/*
 * Holds a phone lookup result: a code defaulting to 0, and optional data with city, province and
 * sp.
 */
package com.mc.callshow.flicker.bean

class SDPhoneAddressBean {
    var `data`: DataDTO? = null

    var code: Int? = 0

    class DataDTO {
        var city: String? = null
        var province: String? = null
        var sp: String? = null
    }
}
