/*
 * Binds a mutable list of video entries into rows inflated from item_sd_history. The hosting
 * screen switches edit mode with setCanEdit and registers two listeners, one for checkbox taps and
 * one for row taps. Each bind reads the entry's preview, title and selection. It also compares the
 * path DownloadHelper would save the entry's URL under with the path stored under "CallPhoneVideo"
 * in MmkvUtil. Selection lives on the entries themselves, so it outlasts recycling and rebinding.
 */
package com.mc.callshow.flicker.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDVideoListBean
import com.mc.callshow.flicker.download.DownloadHelper
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.view.CircleCornerForm
import com.squareup.picasso.Picasso

/**
 * The call-show history grid: each video set before with its preview and title, a check mark on
 * the one in use and, in edit mode, a checkbox that selects it for deletion.
 */
class SDHistoryAdapter(private val context: Context, private val list: MutableList<SDVideoListBean.DataDTO>) :
    RecyclerView.Adapter<SDBaseRecViewHolder>() {

    /**
     * Read only while binding, so a change reaches the visible rows only once they are bound
     * again.
     */
    private var canEdit = false
    private var onCheckBoxClickListener: OnCheckBoxClickListener? = null
    private var onItemClickListener: OnItemClickListener? = null

    interface OnCheckBoxClickListener {
        fun onItemClick(id: String, isChecked: CheckBox?)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    fun setCanEdit(canEdit: Boolean) {
        this.canEdit = canEdit
    }

    fun setOnCheckBoxClickListener(listener: OnCheckBoxClickListener?) {
        onCheckBoxClickListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SDBaseRecViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sd_history, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: SDBaseRecViewHolder, position: Int) {
        val item = list[position]
        val view = holder.itemView
        if (!TextUtils.isEmpty(item.pvurl)) {
            Picasso.get().load(item.pvurl).transform(CircleCornerForm(12)).into(view.findViewById<ImageView>(R.id.iv_pic))
        }
        view.findViewById<TextView>(R.id.tv_title).text = item.nm
        // DownloadHelper turns the URL into its save path, and an exact string match with the
        // stored path shows the check mark on this row alone.
        view.findViewById<View>(R.id.iv_check).visibility =
            if (DownloadHelper.getVideoSavePath(item.url) == MmkvUtil.getString("CallPhoneVideo")) View.VISIBLE else View.GONE
        val checkBox = view.findViewById<CheckBox>(R.id.cb_select)
        checkBox.visibility = if (canEdit) View.VISIBLE else View.GONE
        // isSelected may be null, so only an explicit true checks the box. Every bind sets the
        // box, so a recycled row never keeps another item's state.
        checkBox.isChecked = item.isSelected == true
        checkBox.setOnClickListener {
            // The item is updated before the listener runs, so the listener already sees the new
            // checked state on the item.
            item.isSelected = checkBox.isChecked
            onCheckBoxClickListener?.onItemClick(item.id.toString(), checkBox)
        }
        // bindingAdapterPosition is read at tap time rather than captured at bind time, so the
        // listener gets the row's current place after items move, or NO_POSITION (-1) while the
        // row is being removed.
        view.setOnClickListener { onItemClickListener?.onItemClick(it, holder.bindingAdapterPosition) }
    }
}
