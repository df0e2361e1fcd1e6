/*
 * Shows album images in a grid with a selector icon per item, loading each path with Glide. The
 * selection state lives on each SDPhotoAlbumBean's isChoose flag. The helpers change those flags
 * and ask the list to redraw, while convert maps the flag to a chosen or not-chosen icon.
 */
package com.mc.callshow.flicker.ui.translate

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.callshow.flicker.R

class SDChoosePictureAdapter(var mcontext:Context): BaseQuickAdapter<SDPhotoAlbumBean, BaseViewHolder>(
    R.layout.photo_album_ratio_item) {

    init {
        // Registers the selector icon for child clicks, so the owning screen's
        // OnItemChildClickListener receives taps on it.
        addChildClickViewIds(R.id.iv_selected)


    }

    /**
     * Sets every item to the same state and redraws the whole list.
     */
    fun updateAllItems(isChooes :Boolean){
        for (i in 0 until data.size){
            data[i].isChoose=isChooes
        }
        notifyDataSetChanged()
    }

    /**
     * Flips one item's flag and redraws only that row; the caller must read the new flag
     * afterwards to update any count.
     */
    fun updateItems(position: Int){
        var bean=data.get(position)
        bean.isChoose=!bean.isChoose
        notifyItemChanged(position)
    }


    /**
     * Clears every flag, then flips the given one, so that position always ends up chosen and all
     * others unchosen.
     */
    fun updateSingleItems(position: Int){
        for (i in 0 until data.size){
            data[i].isChoose=false
        }
        var bean=data.get(position)
        bean.isChoose=!bean.isChoose
        notifyDataSetChanged()
    }

    /**
     * Runs per bound row; the icon is set in both branches because recycled holders keep their
     * previous image.
     */
    override fun convert(holder: BaseViewHolder, item: SDPhotoAlbumBean) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        Glide.with(mcontext).load(item.path).into(ivImg)
        if (item.isChoose) {
            holder.setImageResource(R.id.iv_selected, R.drawable.choos_i)
        } else {
            holder.setImageResource(R.id.iv_selected, R.drawable.choos_no_i)
        }
    }

}
