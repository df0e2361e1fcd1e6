/*
 * Binds search result rows with a title, a singer, a rounded cover and a play control whose icon
 * and label follow isPlaying: pause while playing, play otherwise. Each tap first calls
 * loadInterstitialAd on the Activity passed in, and only the block handed to that call reports to
 * the Linstener. The play or set callback therefore fires only when that call runs the block. The
 * listener is checked at tap time and looked up again inside the block, where a null listener
 * makes the call do nothing.
 */
package com.mc.callshow.flicker.adapter

import android.app.Activity
import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDColumnListBean
import prefs.loadGGIn as loadInterstitialAd
import prefs.click as setOnClick
import com.mc.callshow.flicker.view.CircleCornerForm

import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.item_sd_search_rec.view.*

class SDNewSearchAdapter(val activity: Activity) :
    BaseQuickAdapter<SDColumnListBean.Data, BaseViewHolder>(R.layout.item_sd_search_rec) {

    private var mLinstener: Linstener? = null

    fun setButtonListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    override fun convert(holder: BaseViewHolder, item: SDColumnListBean.Data) {
        // A blank title or singer keeps the view's earlier text.
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_ringname, item.title)
        }

        if (!TextUtils.isEmpty(item.singer)) {
            holder.setText(R.id.tv_singer, item.singer)
        }

        val view = holder.getView<ImageView>(R.id.iv_img)
        if (!TextUtils.isEmpty(item.imgurl)) {
            Picasso.get()
                .load(item.imgurl)
                .transform(CircleCornerForm(12))
                .into(view)
        }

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
                // The position is read at tap time, so it still pairs with item when the ad step
                // ends after the list changed or the row was reused.
                val position = holder.adapterPosition
                activity.loadInterstitialAd {
                    mLinstener?.onPlay(position, item)
                }
            }
        }

        holder.itemView.tv_set.setOnClick {
            if (mLinstener != null) {
                // Each rebind replaces this handler, so the item passed on is the one the row
                // showed when it was tapped.
                activity.loadInterstitialAd {
                    mLinstener?.onSet(item)
                }
            }
        }
    }

    interface Linstener {
        fun onPlay(position: Int, data: SDColumnListBean.Data)

        fun onSet(data: SDColumnListBean.Data)
    }
}
