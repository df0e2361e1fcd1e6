package com.mc.callshow.flicker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDColumnSubBean

class SDColumnSubAdapter : BaseQuickAdapter<SDColumnSubBean.Data.Col, BaseViewHolder>(R.layout.item_sd_column_sub) {

    override fun convert(holder: BaseViewHolder, item: SDColumnSubBean.Data.Col) {
        // The text (empty for an empty name) and the marker are set for every row, so a reused row
        // drops the previous state.
        holder.setText(R.id.tv_name, item.name)
        if (item.isSelected) {
            holder.setVisible(R.id.iv_selected, true)
        } else {
            holder.setGone(R.id.iv_selected, true)
        }
    }
}
