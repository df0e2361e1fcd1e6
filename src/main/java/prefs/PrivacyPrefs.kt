/*
 * Keeps the user's agreement flag as one boolean in the app_config store, false until it is set.
 */
package prefs

import com.mc.callshow.flicker.util.SPUtils

object PrivacyPrefs {
    fun isAgreed(): Boolean = SPUtils.getInstance("app_config").getBoolean("agreement_status", false)
    fun setAgreed(agreed: Boolean) = SPUtils.getInstance("app_config").put("agreement_status", agreed)
}
