/*
 * Binds videos found on the device. Each row shows a rounded MediaStore thumbnail and the duration
 * as mm:ss. A check mark appears on the video whose content URI string equals the value stored
 * under "CallPhoneVideo".
 */
package com.mc.callshow.flicker.adapter

import android.graphics.Bitmap
import android.provider.MediaStore
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDVideoInfo
import com.mc.callshow.flicker.phonecall.CheckDefaultUtil
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.view.GlideRoundTransform

class SDVideoLocalListAdapter : BaseQuickAdapter<SDVideoInfo, BaseViewHolder>(R.layout.item_sd_video_list) {

    override fun convert(holder: BaseViewHolder, item: SDVideoInfo) {

        if (item.contentUri != null) {
            // The thumbnail is fetched synchronously for the MediaStore id while the row is being
            // bound. When it comes back null, no image is loaded.
            val thumbnail: Bitmap? = MediaStore.Video.Thumbnails.getThumbnail(
                context.contentResolver,
                item.id,
                MediaStore.Video.Thumbnails.MINI_KIND,
                null
            )
            if (thumbnail != null) {
                Glide.with(context).load(thumbnail).transform(GlideRoundTransform(12)).into(holder.getView<ImageView>(R.id.iv_pic))
            }
        }
        // Duration is in milliseconds, shown as minutes and seconds: 75000 ms shows "01:15".
        var second = item.duration / 1000;
        var videoTime = ""
        // Seconds below 10 get a leading zero by hand, and minutes use %02d, so 605 s gives
        // "10:05" and 6000 s gives "100:00".
        if (second % 60 < 10) {
            videoTime = "%02d:0".format(second / 60) + second % 60;
        } else {
            videoTime = "%02d:".format(second / 60) + second % 60;
        }
        holder.setText(R.id.tv_title, videoTime)


        // Clear the saved ringtone video when this app is not the default dialer
        if (!CheckDefaultUtil.isDefaultPhoneCallApp(context)) {
            // Runs on every bind, so the comparison below reads the cleared value.
            MmkvUtil.set("CallPhoneVideo", "")
        }

        // A null contentUri becomes the string "null" here, because Kotlin's toString accepts a
        // null receiver.
        if (item.contentUri.toString() == MmkvUtil.getString("CallPhoneVideo")) {
            holder.setVisible(R.id.iv_check, true)
        } else {
            holder.setVisible(R.id.iv_check, false)
        }

    }
}
