/*
 * Shows each search-history string in a row and reports a tap on its delete icon to the listener
 * set through setDeleteListener, passing that row's string.
 */
package com.mc.callshow.flicker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.callshow.flicker.R
import kotlinx.android.synthetic.main.item_sd_search_history.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class SDSearchHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sd_search_history) {

    private var mLinstener: Linstener? = null

    fun setDeleteListener(linstener: Linstener?) {
        mLinstener = linstener;
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_name, item)
        // Attached again on each bind so the captured string matches the row; with no listener
        // set, the tap is ignored.
        holder.itemView.iv_delete.onClick {
            if (mLinstener != null)
                mLinstener?.onClick(item);
        }

    }


    interface Linstener {
        fun onClick(data: String);
    }

}
