/*
 * Fills ring rows from SDColumnListBean.Data: title, singer, cover and a play control. The play
 * control's look follows each item's isPlaying flag as it stands when the row is bound. Taps on
 * the play area and on the set button lead to the single listener stored by setButtonListener.
 */
package com.mc.callshow.flicker.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDColumnListBean
import com.mc.callshow.flicker.view.CircleCornerForm
import prefs.UiUtils

import com.squareup.picasso.Picasso

/**
 * The ring list of the newest rings and of the column screen: binds as SDNewSearchAdapter does,
 * and its play and set taps go to the listener once the interstitial has run.
 */
class WCRingListAdapter(val activity: Activity) :
    BaseQuickAdapter<SDColumnListBean.Data, BaseViewHolder>(R.layout.item_wc_ring_list) {

    private var mLinstener: Linstener? = null

    fun setButtonListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    override fun convert(holder: BaseViewHolder, item: SDColumnListBean.Data) {
        // Empty fields leave the view as it was, so a recycled row can keep the previous item's
        // title, singer or image.
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_ringname, item.title)
        }
        if (!TextUtils.isEmpty(item.singer)) {
            holder.setText(R.id.tv_singer, item.singer)
        }
        if (!TextUtils.isEmpty(item.imgurl)) {
            Picasso.get().load(item.imgurl).transform(CircleCornerForm(12)).into(holder.getView<ImageView>(R.id.iv_img))
        }

        // The icon and the label 暂停 (pause) show while the item plays, and 播放 (play) shows
        // otherwise.
        if (item.isPlaying) {
            holder.setImageResource(R.id.iv_play, R.mipmap.icon_bd_paly)
            holder.setText(R.id.tv_play, "暂停")
        } else {
            holder.setImageResource(R.id.iv_play, R.mipmap.icon_bd_no_paly)
            holder.setText(R.id.tv_play, "播放")
        }

        UiUtils.setOnClick(holder.getView<View>(R.id.ll_play)) {
            // With no listener set, a tap does nothing and no interstitial is requested. The
            // listener is read again inside the callback, so a listener cleared in between gets no
            // call.
            if (mLinstener != null) {
                UiUtils.loadInterstitialAd(activity) {
                    // The position is read when the callback runs, after the interstitial, not
                    // when the row was bound.
                    mLinstener?.onPlay(holder.adapterPosition, item)
                }
            }
        }
        UiUtils.setOnClick(holder.getView<View>(R.id.tv_set)) {
            if (mLinstener != null) {
                UiUtils.loadInterstitialAd(activity) {
                    mLinstener?.onSet(item)
                }
            }
        }
    }

    interface Linstener {
        fun onPlay(i: Int, bean: SDColumnListBean.Data)

        fun onSet(bean: SDColumnListBean.Data)
    }
}
