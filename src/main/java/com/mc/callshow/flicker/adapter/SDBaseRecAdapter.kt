package com.mc.callshow.flicker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over the caller's own list (kept by reference, so the caller adds to it
 * and notifies); subclasses make holders with [getViewByRes] and bind them in [onHolder].
 */
abstract class SDBaseRecAdapter<T, VH : RecyclerView.ViewHolder>(private val list: List<T>?) : RecyclerView.Adapter<VH>() {
    lateinit var context: Context
    private var parent: ViewGroup? = null

    abstract fun onCreateHolder(): VH

    abstract fun onHolder(holder: VH?, data: T, position: Int)

    /** Inflates with the parent, so the item view has its layout params. */
    fun getViewByRes(@LayoutRes res: Int): View = LayoutInflater.from(context).inflate(res, parent, false)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        context = parent.context
        this.parent = parent
        return onCreateHolder()
    }

    override fun onBindViewHolder(holder: VH, position: Int) = onHolder(holder, list!![position], position)

    override fun getItemCount() = list?.size ?: 0
}
