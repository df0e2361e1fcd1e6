/*
 * Handles the two choices of the ring setting dialog for one list item. The caller-ring choice
 * asks UiUtils for a video ad and passes a lambda that opens a web page keyed by the item's id.
 * The ringtone choice hands off to the fragment's permission check.
 */
package com.mc.callshow.flicker.ui.ring

import com.mc.callshow.flicker.bean.SDColumnListBean
import com.mc.callshow.flicker.dialog.SDLDRingSettingDialog
import com.mc.callshow.flicker.ui.web.WebHelper
import prefs.UiUtils

class SettingRingListener(val fragment: SDNewRingFragment,val bean:SDColumnListBean.Data) : SDLDRingSettingDialog.Linstener{
    override fun onSetCl() {
       UiUtils.loadVideoAd(fragment.requireActivity(),{
           WebHelper.showWeb(
               fragment.requireContext(),
               "https://iring.diyring.cc/friend/YOUR_FRIEND_ID?wno=${bean.id}",
               "设置彩铃"
           )
       })
    }
    override fun onSetRing() {
        fragment.checkAndRequestPermission()
    }
}
