/*
 * Shows the stored history entries from ShowResultUtils in a two-column grid and lets the user
 * delete a selection of them. The edit text works as a toggle: the first tap puts the adapter into
 * edit mode and relabels the text to the delete label, and every later tap opens a confirmation
 * dialog. Confirming deletes the selected entries and then reloads the list through init and
 * dealData. The screen is registered with EventBus from initView until onDestroy, and it refreshes
 * its rows on "setCallPhone" messages, including the ones it posts itself while deleting.
 */
package com.mc.callshow.flicker.ui.mine

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.adapter.SDHistoryAdapter
import com.mc.callshow.flicker.bean.SDMessageWrap
import com.mc.callshow.flicker.bean.SDVideoListBean
import com.mc.callshow.flicker.dialog.SDeleteHistoryDialog
import com.mc.callshow.flicker.phonecall.VideoListActivity
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.util.LogUtils
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.ShowResultUtils
import com.mc.callshow.flicker.util.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SDCallHistoryActivity : SDBaseActivity() {
    /**
     * This list is handed to SDHistoryAdapter only once, and dealData clears and refills this same
     * instance, so the adapter always reads current data. The selection state lives in each
     * entry's isSelected field.
     */
    private var mHistoryList: MutableList<SDVideoListBean.DataDTO> = ArrayList()
    private var historyAdapter: SDHistoryAdapter? = null
    /**
     * The field is true until the first tap on tv_edit and then stays false for the life of the
     * screen, so every later tap opens the delete dialog.
     */
    private var canEdit = true

    override fun setLayoutId(): Int {
        return 2131427360
    }

    override fun initData() {
        init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        MmkvUtil.set("isFirst4", true)
        // This registration must be paired with the unregister in onDestroy, or EventBus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this)


        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_call_history_top))
        StatusBarUtil.darkMode(this, true)

        findViewById<RecyclerView>(R.id.rcv_call_history).layoutManager =  GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            if (canEdit) {
                startEdit()
                canEdit = false
            } else {
                showDeleteDialog()
            }
        }
    }

    private fun showDeleteDialog() {
        val deleteHistoryDialog = SDeleteHistoryDialog(this)
        deleteHistoryDialog.setOnSelectButtonListener(object : SDeleteHistoryDialog.OnSelectButtonListener {
            override fun sure() {
                deleteHistory()
            }
        })
        deleteHistoryDialog.show()
    }

    private fun startEdit() {
        // The delete button starts disabled and is re-enabled only by the checkbox listener in
        // dealData, so it cannot be tapped before anything is selected.
        findViewById<TextView>(R.id.tv_edit).isEnabled = false
        findViewById<TextView>(R.id.tv_edit).text = "删除"
        // The field is still true at this point, because the click handler sets it to false only
        // after startEdit returns, so the adapter receives true.
        setCanEdit(canEdit)

        // Redraws every row so that each one picks up the edit state.
        getNotifi()
    }

    private fun deleteHistory() {
        // Builds a comma-terminated id string from the selected entries. For example, with entries
        // 3 and 7 selected the result is "3,7,". The trailing empty piece is skipped by toDelete,
        // and the !! throws if an entry's isSelected is null.
        if (mHistoryList.size > 0) {
            var ids = ""
            for (data in mHistoryList) {
                if (data.isSelected!!) {
                    ids += data.id.toString() + ","
                }
            }
            toDelete(ids)
        }
    }

    private fun toDelete(ids: String) {
        // An empty string, meaning nothing was selected, does nothing and skips the reload.
        if (!TextUtils.isEmpty(ids)) {
            val split = ids.split(",")
            for (it in split) {
                if (!TextUtils.isEmpty(it)) {
                    //删除历史收藏
                    findViewById<TextView>(R.id.tv_edit).isEnabled = false
                    var callPhoneVideo = MmkvUtil.getString("CallPhoneVideo")
                    // If the deleted entry is the one whose url is stored under "CallPhoneVideo",
                    // the key is cleared and "setCallPhone" is posted. This screen's onEvent also
                    // receives that message.
                    if (it == ShowResultUtils.findIdByUrl(callPhoneVideo)) {
                        MmkvUtil.set("CallPhoneVideo", "")
                        EventBus.getDefault().post(SDMessageWrap.getInstance("setCallPhone"))
                    }
                    // The !! throws if the id no longer matches a stored history entry.
                    val data = ShowResultUtils.findHistoryById(it)!!
                    ShowResultUtils.deleteHistory(data)
                }
            }
            // The list is reloaded once, after all the selected ids have been processed.
            init()
        }
    }

    private fun init() {
        // Hides the edit button when there is no history, so edit mode cannot be entered on an
        // empty list.
        if (ShowResultUtils.getHistoryList().size <= 0) {
            findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
        }else {
            findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
        }
        dealData()
    }

    private fun dealData() {
        // The list is cleared first so that deleted entries disappear. On an empty history the
        // method returns with the list empty, the grid hidden and the empty view shown.
        mHistoryList.clear()
        val callHistoryList = ShowResultUtils.getHistoryList()
        if (callHistoryList.size <= 0) {
            findViewById<RecyclerView>(R.id.rcv_call_history).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_video).visibility = View.VISIBLE
            return
        }

        mHistoryList.addAll(callHistoryList)
        // The adapter is created only on the first non-empty load, and later loads just notify it,
        // because it shares mHistoryList.
        if (historyAdapter == null) {
            historyAdapter = SDHistoryAdapter(this, mHistoryList)
            findViewById<RecyclerView>(R.id.rcv_call_history).adapter = historyAdapter
        } else {
            historyAdapter!!.notifyDataSetChanged()
        }

        if (historyAdapter != null) {
            // Both listeners are set again on every reload that reaches this point.
            historyAdapter!!.setOnCheckBoxClickListener(object :
                SDHistoryAdapter.OnCheckBoxClickListener {
                override fun onItemClick(id: String, isChecked: CheckBox?) {
                    Log.e("historyIds", "" + id.toString())
                    // The whole list is scanned on each click, so isSelected ends true exactly
                    // when at least one entry has isSelected true, whichever box changed.
                    var isSelected = false
                    var ids = ""
                    for (data in mHistoryList) {
                        if (data.isSelected!!) {
                            isSelected = true
                            if (TextUtils.isEmpty(ids)) {
                                ids += id
                                Log.e("historyIds111", ids)
                            } else {
                                ids += "," + id
                                Log.e("goodsIds222", ids)
                            }
                        }
                    }
                    // the delete button is enabled only while at least one item is selected
                    findViewById<TextView>(R.id.tv_edit).isEnabled = isSelected
                }
            })
            historyAdapter!!.setOnItemClickListener(object : SDHistoryAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    // Passes the whole list and the tapped position to VideoListActivity.
                    VideoListActivity.actionStart(
                        this@SDCallHistoryActivity,
                        mHistoryList,
                        position
                    )
                }
            })
        }

    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread and only reacts to "setCallPhone" messages, rebinding all the rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SDMessageWrap) {
        if (event.message == "setCallPhone") {
            LogUtils.d("update list ${event.message}")
            historyAdapter?.notifyDataSetChanged()
        }
    }

    fun getNotifi() {
        if (null != historyAdapter) {
            // Rebinds all the rows from position 0 to the current list size.
            historyAdapter!!.notifyItemRangeChanged(0, mHistoryList.size)
        }
    }

    fun setCanEdit(canEdit: Boolean) {
        // This does nothing when no adapter exists, for example when the history was empty at load
        // time.
        if (historyAdapter != null) historyAdapter!!.setCanEdit(canEdit)
    }
}
