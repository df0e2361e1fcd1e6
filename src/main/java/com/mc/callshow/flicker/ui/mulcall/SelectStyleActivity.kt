/*
 * Lets the user pick one of four call styles in a non-scrolling two-column grid, with the style
 * from the "style" extra shown checked at start. itemList is handed to the adapter, and taps edit
 * its isCheck flags in place and move mPosition before a full redraw. Save reads the same two
 * fields and returns itemList[mPosition].style as "selectStyle" with result code 103; Back
 * finishes without setting any result.
 */
package com.mc.callshow.flicker.ui.mulcall

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.adapter.SDStyleItemAdapter
import com.mc.callshow.flicker.bean.StyleItem
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.StatusBarUtil
import java.util.ArrayList

 class SelectStyleActivity : SDBaseActivity() {

    private var styleItemAdapter: SDStyleItemAdapter? = null
    private lateinit var itemList: ArrayList<StyleItem>
    /**
     * Index into itemList that Save reports; it stays within 0..3 because it comes from
     * indexOfFirst clamped at 0 or from a tapped adapter position.
     */
    private var mPosition = 0

    override fun setLayoutId(): Int {
    // layout resource id
    return 2131427374
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_style_top)
        StatusBarUtil.setPaddingSmart(this, rlTop)
        StatusBarUtil.darkMode(this, true)
        MmkvUtil.set("isFirst2", true)
        val style = intent.getIntExtra("style", 0)

        // image resource ids of the style previews
        itemList = arrayListOf(
            StyleItem(1, 2131493000, style == 1),
            StyleItem(2, 2131493001, style == 2),
            StyleItem(3, 2131493002, style == 3),
            StyleItem(4, 2131493003, style == 4)
        )
        // For example, style 0 matches no item, indexOfFirst gives -1 and coerceAtLeast raises it
        // to 0, so the first item is the default index.
        mPosition = itemList.indexOfFirst { it.isCheck }.coerceAtLeast(0)

        // Disabling vertical scrolling keeps the four cells fixed as two rows of two.
        val gridLayoutManager = object : GridLayoutManager(this, 2,VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rcv_style).layoutManager = gridLayoutManager
        styleItemAdapter = SDStyleItemAdapter()
        findViewById<RecyclerView>(R.id.rcv_style).adapter = styleItemAdapter
        // The adapter is given itemList itself, so the in-place isCheck edits in the listener are
        // what notifyDataSetChanged redraws.
        styleItemAdapter?.setNewInstance(itemList)
        styleItemAdapter?.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A tap moves the saved position; without one, saving returns the style shown checked.
                mPosition = position
                itemList.forEach {
                    it.isCheck = false
                }

                // Every item was just cleared, so this always ends with the tapped item checked;
                // the elvis fallback only covers a null flag.
                itemList[position].isCheck = !(itemList[position].isCheck ?: false)

                // A full refresh is needed because the previously checked cell, anywhere in the
                // grid, must redraw as unchecked too.
                styleItemAdapter?.notifyDataSetChanged()
            }
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_save).setOnClickListener {
           val intent = Intent()
            intent.putExtra("selectStyle",itemList[mPosition].style)
            setResult(103,intent)
            finish()
        }

    }
}
