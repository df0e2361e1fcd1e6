/*
 * Binds sub-category tabs, colouring each tab's name by its isSelected flag and copying the
 * selected tab's name into tv_tab_desc.
 */
package com.mc.callshow.flicker.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDVideoSubBean

class SDVideoSubAdapter : BaseQuickAdapter<SDVideoSubBean.DataDTO.ColsDTO, BaseViewHolder>(R.layout.item_sd_video_sub) {

    override fun convert(holder: BaseViewHolder, item: SDVideoSubBean.DataDTO.ColsDTO) {
        // A tab with an empty name is skipped entirely, so none of its views are set. Otherwise,
        // selected tabs show their name in tv_tab_desc and unselected tabs clear it.
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tv_text, item.name)
            if (item.isSelected) {
                holder.setTextColor(R.id.tv_text, context.resources.getColor(R.color.index_selected))
                holder.setText(R.id.tv_tab_desc, item.name)
            } else {
                holder.setTextColor(R.id.tv_text, context.resources.getColor(R.color.index_unselected))
                holder.setText(R.id.tv_tab_desc, "")
            }
        }
    }
}
