/*
 * A settings-dialog click listener whose onClick does nothing.
 */
package com.mc.callshow.flicker.ui.ring

import com.mc.callshow.flicker.dialog.SDSetTingShowDialog

class ShowPermissionFailListener : SDSetTingShowDialog.Linstener{
    override fun onClick() {
    }
}
