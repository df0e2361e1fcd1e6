/*
 * Binds hot ring cards that show a rounded cover loaded with Picasso and a play icon whose play or
 * pause image follows isPlaying. Taps on the play and set icons go to the single Linstener given
 * to setButtonListener. The play tap also passes the row's adapter position.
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

import kotlinx.android.synthetic.main.item_hot_ring_rec.view.*

class SDHotRingAdapter : BaseQuickAdapter<SDColumnListBean.Data, BaseViewHolder>(R.layout.item_hot_ring_rec) {

    private var mLinstener: Linstener? = null

    fun setButtonListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    override fun convert(holder: BaseViewHolder, item: SDColumnListBean.Data) {
        val view = holder.getView<ImageView>(R.id.iv_cover)
        // An empty imgurl starts no load, so the cover keeps whatever image the view already had.
        if (!TextUtils.isEmpty(item.imgurl)) {
            Picasso.get().load(item.imgurl).transform(
                CircleCornerForm(
                    12
                )
            ).into(view)
        }

        if (item.isPlaying) {
            holder.setImageResource(
                R.id.iv_play, R.mipmap.ic_item_hot_ring_play
            )
        } else {
            holder.setImageResource(
                R.id.iv_play, R.mipmap.ic_item_hot_ring_pause
            )
        }

        holder.itemView.iv_play.setOnClick {
            if (mLinstener != null) {
                // adapterPosition is read when the icon is tapped, so it reflects the current list
                // even after inserts or removals.
                mLinstener?.onPlay(holder.adapterPosition, item)
            }
        }

        holder.itemView.iv_set.setOnClick {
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
