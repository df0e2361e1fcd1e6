/*
 * An open RecyclerView holder that only wraps the given view and adds nothing to the base.
 */
package com.mc.callshow.flicker.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class SDBaseRecViewHolder(view: View): RecyclerView.ViewHolder(view)
