/*
 * Binds online video entries: a rounded preview loaded by Picasso, the name, and a check mark on
 * the entry whose download path matches the value saved under "CallPhoneVideo". The preview and
 * name are set only when their fields are non-empty.
 */
package com.mc.callshow.flicker.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDVideoListBean
import com.mc.callshow.flicker.download.DownloadHelper
import com.mc.callshow.flicker.phonecall.CheckDefaultUtil
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.view.CircleCornerForm
import com.squareup.picasso.Picasso

class SDVideoListAdapter : BaseQuickAdapter<SDVideoListBean.DataDTO, BaseViewHolder>(R.layout.item_sd_video_list) {

    override fun convert(holder: BaseViewHolder, item: SDVideoListBean.DataDTO) {

        val iv_pic = holder.getView<ImageView>(R.id.iv_pic)

        if (!TextUtils.isEmpty(item.pvurl)) {
            Picasso.get().load(item.pvurl).transform(CircleCornerForm(12)).into(iv_pic)
        }
        if (!TextUtils.isEmpty(item.nm)) {
            holder.setText(R.id.tv_title, item.nm)
        }

        // Clear the saved ringtone video when this app is not the default dialer
        if (!CheckDefaultUtil.isDefaultPhoneCallApp(context)) {
            // Runs on every bind, before the comparison below, so that comparison reads the
            // cleared value.
            MmkvUtil.set("CallPhoneVideo", "")
        }

        // DownloadHelper turns the entry's URL into its local save path, and the mark appears only
        // on an exact string match with the stored value.
        if (DownloadHelper.getVideoSavePath(item.url) == MmkvUtil.getString("CallPhoneVideo")) {
            holder.setVisible(R.id.iv_check, true)
        } else {
            holder.setVisible(R.id.iv_check, false)
        }

    }
}
