/*
 * Binds search results into rows that show a title, a short description, and either a play
 * animation or a 1-based index, depending on each item's isPlaying flag. Each row has two buttons.
 * One opens a web page for the item through WebHelper, using the item id and the tag "szcl". The
 * other passes the item to the listener registered with setSetListener.
 */
package com.mc.callshow.flicker.adapter

import android.graphics.Color
import android.text.TextUtils
import prefs.UiUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDColumnListBean
import com.mc.callshow.flicker.ui.web.WebHelper
import kotlinx.android.synthetic.main.item_sd_search.view.*

class SDSearchAdapter : BaseQuickAdapter<SDColumnListBean.Data, BaseViewHolder>(R.layout.item_sd_search) {

    // Set from outside the adapter; while it is null, taps on the tv_set_ls button do nothing.
    private var mLinstener: Linstener? = null

    fun setSetListener(linstener: Linstener?) {
        mLinstener = linstener;
    }

    override fun convert(holder: BaseViewHolder, item: SDColumnListBean.Data) {
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_cl_title, item.title)
        }
        if (!TextUtils.isEmpty(item.aword)) {
            holder.setText(R.id.tv_cl_desc, item.aword)
        }
        // Both branches set the playing image and the index view, so a recycled row keeps neither
        // from its previous item. The row at position 0 shows "1".
        if (item.isPlaying) {
            holder.setGone(R.id.tv_index, true)
            holder.setVisible(R.id.iv_playing, true)
            holder.setImageResource(R.id.iv_playing, R.mipmap.anim_playing)
            holder.setTextColor(R.id.tv_cl_title, Color.parseColor("#333333"))
        } else {
            holder.setTextColor(R.id.tv_cl_title, Color.parseColor("#333333"))
            holder.setImageResource(R.id.iv_playing, 0)
            holder.setGone(R.id.iv_playing, true)
            holder.setVisible(R.id.tv_index, true)
            holder.setText(R.id.tv_index, (holder.position + 1).toString())
        }


        // The handlers are attached again on every bind, so each one captures the item now shown
        // in this row.
        UiUtils.setOnClick(holder.itemView.tv_set_cl) {
            WebHelper.showWeb(context, "https://iring.diyring.cc/friend/PARTNER_ID?wno=${item.id}", "szcl");
        }
        UiUtils.setOnClick(holder.itemView.tv_set_ls) {
            if (mLinstener != null)
                mLinstener?.onClick(item);
        }

    }

    interface Linstener {
        fun onClick(data: SDColumnListBean.Data?);
    }

}
