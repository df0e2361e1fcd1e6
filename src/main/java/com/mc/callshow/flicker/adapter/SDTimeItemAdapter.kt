/*
 * Lists delay choices as rows with a checked or unchecked icon, chosen from each SDTimeItem's
 * isCheck flag.
 */
package com.mc.callshow.flicker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDTimeItem

class SDTimeItemAdapter : BaseQuickAdapter<SDTimeItem, BaseViewHolder>(R.layout.item_sd_time) {
    override fun convert(holder: BaseViewHolder, item: SDTimeItem) {
        // The number is printed as it is, followed by the suffix, so a time of 5 shows as "5s后".
        holder.setText(R.id.tv_test, item.time.toString() + "s后")
        if (item.isCheck) {
            holder.setImageResource(R.id.iv_time_check, R.mipmap.ic_check_time)
        } else {
            holder.setImageResource(R.id.iv_time_check, R.mipmap.ic_uncheck_time);
        }

    }

}
