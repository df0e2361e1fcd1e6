/*
 * Binds hot ringtone cards with a rounded cover loaded by Picasso and a play button whose icon
 * follows each item's isPlaying flag. Taps on the play and set buttons go to the listener
 * registered with setButtonListener, which decides how to handle them.
 */
package com.mc.callshow.flicker.adapter

import android.text.TextUtils
import android.widget.ImageView
import prefs.UiUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDColumnListBean
import com.mc.callshow.flicker.view.CircleCornerForm
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_sd_hot_ring.view.*

class WCHotRingAdapter : BaseQuickAdapter<SDColumnListBean.Data, BaseViewHolder>(R.layout.item_sd_hot_ring) {

    private var mLinstener: Linstener? = null

    fun setButtonListener(linstener: Linstener?) {
        mLinstener = linstener;
    }

    override fun convert(holder: BaseViewHolder, item: SDColumnListBean.Data) {
        if (!TextUtils.isEmpty(item.imgurl)) {
            Picasso.get().load(item.imgurl).transform(CircleCornerForm(12)).into(holder.getView<ImageView>(R.id.iv_cover))
        }
        // Only the icon is chosen here from the item's flag, so the row must be bound again after
        // isPlaying changes before the icon updates.
        if (item.isPlaying) {
            holder.setImageResource(R.id.iv_play, R.mipmap.ic_wc_pause)
        } else {
            holder.setImageResource(R.id.iv_play, R.mipmap.ic_wc_play)
        }

        UiUtils.setOnClick(holder.itemView.iv_play) {
            if (mLinstener != null)
                // adapterPosition is read when the tap happens, not at bind time, so it gives the
                // row's current place in the list.
                mLinstener?.onPlay(holder.adapterPosition, item);
        }
        UiUtils.setOnClick(holder.itemView.iv_set) {
            if (mLinstener != null)
                mLinstener?.onSet(item);
        }
    }

    interface Linstener {
        fun onPlay(i: Int, data: SDColumnListBean.Data)
        fun onSet(data: SDColumnListBean.Data)
    }

}
