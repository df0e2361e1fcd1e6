/*
 * Offers five fixed time values, 5, 10, 20, 30 and 40, in a non-scrolling list, with the value
 * from the "time" extra shown checked. A single tap is also the confirmation: it checks the tapped
 * item, returns its value as "selectTime" with result code 102 and finishes at once, so there is
 * no save button. Back finishes without setting a result, leaving the caller's value unchanged.
 */
package com.mc.callshow.flicker.ui.mulcall

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.adapter.SDTimeItemAdapter
import com.mc.callshow.flicker.bean.SDTimeItem
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.StatusBarUtil
import java.util.ArrayList

 class StartTimeActivity : SDBaseActivity() {

    private var timeItemAdapter: SDTimeItemAdapter? = null
    private lateinit var itemList: ArrayList<SDTimeItem>

    override fun setLayoutId(): Int {
        // layout resource id
        return 2131427375
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_time_top)
        StatusBarUtil.setPaddingSmart(this, rlTop)
        StatusBarUtil.darkMode(this, true)
        MmkvUtil.set("isFirst2", true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // A missing extra gives 0, and 0 or any value outside the five leaves nothing checked.
        val time = intent.getIntExtra("time", 0)

        itemList = arrayListOf(
            SDTimeItem(5, time == 5),
            SDTimeItem(10, time == 10),
            SDTimeItem(20, time == 20),
            SDTimeItem(30, time == 30),
            SDTimeItem(40, time == 40)
        )

        // Scrolling is turned off, so all five rows must fit in the list's laid-out height.
        val linearLayoutManager = object : LinearLayoutManager(this){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rcv_time_item).layoutManager = linearLayoutManager
        timeItemAdapter = SDTimeItemAdapter()
        findViewById<RecyclerView>(R.id.rcv_time_item).adapter = timeItemAdapter
        // The adapter shows this same list, so the check flags changed on a tap are what it
        // redraws.
        timeItemAdapter?.setNewInstance(itemList)
        timeItemAdapter?.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                itemList.forEach {
                    it.isCheck = false
                }

                // All flags were cleared just above, so the tapped item always ends checked.
                itemList[position].isCheck = !itemList[position].isCheck

                timeItemAdapter?.notifyDataSetChanged()

                val intent = Intent()
                // Only the tapped time goes back to the caller; the check flags stay local to this
                // screen.
                intent.putExtra("selectTime",itemList[position].time)
                setResult(102,intent)

                // Finishing right after setResult delivers code 102 with the chosen time to
                // whoever started this screen for a result.
                finish()
            }
        })
    }
}
