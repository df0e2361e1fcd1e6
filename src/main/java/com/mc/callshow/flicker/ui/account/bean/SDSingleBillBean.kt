package com.mc.callshow.flicker.ui.account.bean

import java.io.Serializable
import java.math.BigDecimal

/**
 * The bill as the edit screen saved it, handed back to the details screen; [dailyBillId] is the
 * day it now stands under.
 */
class SDSingleBillBean : Serializable {
    var billAmount: BigDecimal? = null
    var billDate: String? = null
    var billName: String? = null
    var billType: Int = 0
    var remarks: String? = null
    var id: Long = 0
    var dailyBillId: Long = 0
}
