/*
 * Shows a two-column grid of videos for the "subid" passed in the intent, loaded ten per page from
 * a remote API with pull-to-refresh and load-more. The refresh listeners set the page counter
 * `from` and call toGetData, which checks connectivity and either shows the no-network view or
 * starts getDataList. That coroutine fetches a page, stops the spinner, and either replaces or
 * appends to videoList, which the adapter and the item click handler share. An EventBus
 * subscriber, registered in initView and removed in onDestroy, redraws the grid when a
 * "setCallPhone" message arrives.
 */
package com.mc.callshow.flicker.ui.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.adapter.SDVideoListAdapter
import com.mc.callshow.flicker.api.SDCommonRetrofitClient
import com.mc.callshow.flicker.bean.SDMessageWrap
import com.mc.callshow.flicker.bean.SDVideoListBean
import com.mc.callshow.flicker.phonecall.VideoListActivity
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.util.LogUtils
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.RxUtils
import com.mc.callshow.flicker.util.StatusBarUtil
import com.mc.callshow.flicker.util.isInternetAvailable
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap
import java.util.UUID
import java.io.IOException
import javax.net.ssl.SSLHandshakeException

class SDItemVideoActivity : SDBaseActivity() {

    /**
     * Backing list for the adapter: the first page replaces it with the response's list, and later
     * pages are appended to it, so the adapter and click handler see the same contents.
     */
    private var videoList = mutableListOf<SDVideoListBean.DataDTO>()
    private var videoListAdapter: SDVideoListAdapter? = null
    private var subId: String? = null
    private var name: String? = ""
    /**
     * Zero-based page counter sent as "px"; onRefresh resets it to 0 and onLoadMore increments it
     * before fetching, so 0 means replace and any other value means append.
     */
    private var from = 0
    /**
     * Held so onDestroy can cancel an in-flight request; each fetch overwrites it, so only the
     * latest job is cancelled.
     */
    private var listJob: Job? = null

    private fun getDataList() {
        // Runs on the main dispatcher, so the API call must suspend rather than block, and the
        // view updates after it need no thread switch.
        listJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = MmkvUtil.getString("callshow_key")
                // subId is read from the intent in initView; if the extra is missing this throws
                // and lands in the catch block, which only stops the spinner.
                params["id"] = subId!!
                params["px"] = from
                params["ps"] = 10
                val uuid = UUID.randomUUID().toString()
                // A fresh random UUID with hyphens removed, giving 32 hex characters per request.
                params["tc"] = uuid.replace("-", "")
                val apiService = SDCommonRetrofitClient(2).service
                val videoListBean = apiService.getVideoList(params)
                // The spinner is stopped before data is checked, so a null data field still ends
                // the refresh or load-more animation.
                if (from == 0) {
                    findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishLoadMore()
                }
                if (videoListBean.data != null) {
                    // A page shorter than the requested 10 is treated as the last one; for example
                    // 7 items turns load-more off, while exactly 10 leaves it on even if the next
                    // page comes back empty.
                    if (videoListBean.data!!.size < 10)
                        findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.setEnableLoadMore(false)
                    else
                        findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.setEnableLoadMore(true)
                    if (from == 0) {
                        // Page 0 swaps the list reference itself, so later appends go into the
                        // response's list; scrolling to position 0 shows the new first item.
                        videoList = videoListBean.data as MutableList<SDVideoListBean.DataDTO>
                        videoListAdapter?.setNewInstance(videoList)
                        findViewById<RecyclerView>(R.id.rcv_video)
                            .scrollToPosition(0)
                    } else {
                        videoList.addAll(videoListBean.data as MutableList<SDVideoListBean.DataDTO>)
                        videoListAdapter?.setList(videoList)
                    }
                    // Set again after each successful page; the lambda reads videoList and from at
                    // click time, so it passes the current list and page.
                    videoListAdapter!!.setOnItemClickListener { adapter, view, position ->
                        VideoListActivity.actionStart(
                            this@SDItemVideoActivity,
                            videoList,
                            position,
                            subId,
                            from
                        )
                    }
                }
            } catch (e: Exception) {
                if (from == 0) {
                    findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishLoadMore()
                }
                // Only network failures (timeouts, unreachable hosts, SSL handshakes) swap in the
                // no-network view. Other errors just stop the spinner and leave the list as it is.
                when (e) {
                    is IOException, is SSLHandshakeException -> {
                        findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * With a connection, the list is shown and a fetch starts; without one, the no-network view
     * replaces it, and a toast appears only when isToast is true, as it is for the retry button.
     */
    private fun toGetData(isToast: Boolean? = false) {
        if (isInternetAvailable()) {
            findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getDataList()
        } else {
            findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (isToast!!)
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
        }
    }

    // Layout resource id of this screen
    override fun setLayoutId(): Int = 2131427364


    /**
     * from starts at 0, so this first load replaces the list.
     */
    override fun initData() {
        toGetData()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_item_top))
        StatusBarUtil.darkMode(this, true)
        MmkvUtil.set("isFirst1", true)
        EventBus.getDefault().register(this)
        subId = intent.getStringExtra("subid")
        name = intent.getStringExtra("name")

        findViewById<TextView>(R.id.tv_title).text = name
        val rcvVideo: RecyclerView = findViewById(R.id.rcv_video)
        // Two columns, scrolling vertically.
        val layoutManager = GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false)
        rcvVideo.layoutManager = layoutManager
        videoListAdapter = SDVideoListAdapter()
        rcvVideo.adapter = videoListAdapter



        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Passes true so an offline tap gives a toast as well as keeping the no-network view.
        RxUtils.doubleClick(findViewById(R.id.tv_try_again), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toGetData(true)
            }
        })

        findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the fetch so the request asks for the next page after the
                // ones already shown.
                from++
                toGetData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                from = 0
                toGetData()
            }

        })
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Cancels the pending fetch so its coroutine does not go on to update views of a destroyed
        // activity.
        listJob?.cancel()
        super.onDestroy()
    }

    /**
     * Delivered on the main thread; only the "setCallPhone" message causes a full redraw of all
     * items, and every other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SDMessageWrap) {
        if (event.message == "setCallPhone") {
            LogUtils.d("update list ${event.message}")
            videoListAdapter?.notifyDataSetChanged()
        }
    }
}
