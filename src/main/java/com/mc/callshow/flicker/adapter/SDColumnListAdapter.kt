/*
 * Binds ranked ring rows: each row shows a title, a subtitle and either its 1-based rank in one of
 * four colors or a playing icon, as chosen by the item's isPlaying flag. One button opens a web
 * page through WebHelper, and the other hands the item to the single Linstener given to
 * setSetListener. While no listener is set, that second tap does nothing.
 */
package com.mc.callshow.flicker.adapter

import android.graphics.Color
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDColumnListBean
import prefs.click as setOnClick
import com.mc.callshow.flicker.ui.web.WebHelper

import kotlinx.android.synthetic.main.item_sd_hot_ring_list.view.*

class SDColumnListAdapter : BaseQuickAdapter<SDColumnListBean.Data, BaseViewHolder>(R.layout.item_sd_hot_ring_list) {

    // Holds at most one listener, and passing null again makes the set button inert.
    private var mLinstener: Linstener? = null

    fun setSetListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    override fun convert(holder: BaseViewHolder, item: SDColumnListBean.Data) {
        // A blank title or aword leaves the view's current text, which on a reused row is the text
        // of an earlier item.
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_title, item.title)
        }
        if (!TextUtils.isEmpty(item.aword)) {
            holder.setText(R.id.tv_player, item.aword)
        }

        // Playing rows hide the rank and show the icon, and other rows do the reverse, so each
        // branch resets both views when a row is reused.
        if (item.isPlaying) {
            holder.setGone(R.id.tv_index, true)
            holder.setVisible(R.id.iv_player, true)
            holder.setImageResource(R.id.iv_player, R.mipmap.icon_bd_paly)
        } else {
            // The first three ranks get their own highlight colors
            if (holder.position == 0) {
                holder.setTextColor(R.id.tv_index, Color.parseColor("#E12F2F"))
            } else if (holder.position == 1) {
                holder.setTextColor(R.id.tv_index, Color.parseColor("#EB5F00"))
            } else if (holder.position == 2) {
                holder.setTextColor(R.id.tv_index, Color.parseColor("#FFD445"))
            } else {
                holder.setTextColor(R.id.tv_index, Color.parseColor("#666666"))
            }

            holder.setGone(R.id.iv_player, true)
            holder.setVisible(R.id.tv_index, true)
            // The rank is the position plus one, so position 2 shows "3" in the third highlight
            // color.
            holder.setText(R.id.tv_index, (holder.position + 1).toString())
        }

        // The item id is appended to the query string of the page that opens.
        holder.itemView.tv_set_cl.setOnClick {
            WebHelper.showWeb(
                context,
                "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=${item.id}",
                "szcl"
            )
        }

        holder.itemView.tv_set_ls.setOnClick {
            if (mLinstener != null) {
                mLinstener?.onClick(item)
            }
        }
    }

    interface Linstener {
        fun onClick(data: SDColumnListBean.Data)
    }
}
