/*
 * Fills each row's tv_title with one string from the adapter's list, without click handling.
 */
package com.mc.callshow.flicker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.callshow.flicker.R

class SDSmsAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sd_sms) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_title, item)
    }

}
