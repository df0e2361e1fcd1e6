/*
 * Binds ring rows with the same layout and binding as SDNewSearchAdapter: a title, a singer, a
 * Picasso cover transformed with CircleCornerForm(12), and a play icon with a pause or play label
 * taken from isPlaying. Unlike that adapter, taps go straight to the Linstener from
 * setButtonListener with no ad step. While no listener is set, taps do nothing.
 */
package com.mc.callshow.flicker.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDColumnListBean
import prefs.click as setOnClick
import com.mc.callshow.flicker.view.CircleCornerForm

import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.item_sd_search_rec.view.*

class SDRingListAdapter : BaseQuickAdapter<SDColumnListBean.Data, BaseViewHolder>(R.layout.item_sd_search_rec) {

    private var mLinstener: Linstener? = null

    fun setButtonListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    override fun convert(holder: BaseViewHolder, item: SDColumnListBean.Data) {
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_ringname, item.title)
        }

        if (!TextUtils.isEmpty(item.singer)) {
            holder.setText(R.id.tv_singer, item.singer)
        }

        val view = holder.getView<ImageView>(R.id.iv_img)
        // An empty imgurl skips the load and leaves the previous image in place.
        if (!TextUtils.isEmpty(item.imgurl)) {
            Picasso.get()
                .load(item.imgurl)
                .transform(CircleCornerForm(12))
                .into(view)
        }

        // Both the icon and the label are set in each branch, so a reused row never keeps the
        // other state.
        if (item.isPlaying) {
            holder.setImageResource(
                R.id.iv_play, R.mipmap.icon_bd_paly
            )
            holder.setText(R.id.tv_play, "暂停")
        } else {
            holder.setImageResource(
                R.id.iv_play, R.mipmap.icon_bd_no_paly
            )
            holder.setText(R.id.tv_play, "播放")
        }

        holder.itemView.ll_play.setOnClick {
            if (mLinstener != null) {
                // The position is read at tap time and can be RecyclerView.NO_POSITION if the row
                // is leaving the list.
                mLinstener?.onPlay(holder.adapterPosition, item)
            }
        }

        holder.itemView.tv_set.setOnClick {
            if (mLinstener != null) {
                mLinstener?.onSet(item)
            }
        }
    }

    public interface Linstener {
        fun onPlay(position: Int, data: SDColumnListBean.Data)

        fun onSet(data: SDColumnListBean.Data)
    }
}
