/*
 * Shows each StyleItem's image resource and marks checked items with the iv_check icon.
 */
package com.mc.callshow.flicker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.StyleItem

class SDStyleItemAdapter : BaseQuickAdapter<StyleItem, BaseViewHolder>(R.layout.item_sd_style) {
    override fun convert(holder: BaseViewHolder, item: StyleItem) {
        holder.setImageResource(R.id.iv_test, item.resource)
        // Both states are set explicitly, so a recycled row does not keep the previous item's
        // check mark.
        if (item.isCheck) {
            holder.setVisible(R.id.iv_check, true);
        } else {
            holder.setVisible(R.id.iv_check, false);
        }

    }

}
