package com.mc.callshow.flicker.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDColumnSutBean

class SDColumnSubAdapter : BaseQuickAdapter<SDColumnSutBean.Data.Col, BaseViewHolder>(R.layout.item_sd_column_sub) {

    override fun convert(holder: BaseViewHolder, item: SDColumnSutBean.Data.Col) {
        // With an empty name, neither the text nor the selection marker is updated for this row.
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tv_name, item.name)
            // Both branches set the marker, so a reused row drops the previous state.
            if (item.isSelected) {
                holder.setVisible(R.id.iv_selected, true)
            } else {
                holder.setGone(R.id.iv_selected, true)
            }
        }
    }
}
