/*
 * Shows a category screen with a row of column tabs, fetched once, and a two-column grid of videos
 * for the selected tab, fetched ten per page. getData loads the tabs, selects the first one and
 * calls getDataList. Tab taps, pull-to-refresh and load-more each run inside a
 * UiUtils.loadInterstitialAd callback, set `from`, then call toRefreshGetData, which calls
 * getDataList. `subId` and `from` are the shared state that getDataList reads to build its query.
 * Both requests run as Main-dispatcher coroutines kept in columnsJob and listJob, and failures
 * swap refreshLayout for the ll_no_network retry view.
 */
package com.mc.callshow.flicker.ui.home

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import prefs.UiUtils
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.adapter.SDVideoListAdapter
import com.mc.callshow.flicker.adapter.SDVideoSubAdapter
import com.mc.callshow.flicker.api.SDCommonRetrofitClient
import com.mc.callshow.flicker.bean.SDMessageWrap
import com.mc.callshow.flicker.bean.SDVideoListBean
import com.mc.callshow.flicker.bean.SDVideoSubBean
import com.mc.callshow.flicker.phonecall.VideoListActivity
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.util.LogUtils
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.RxUtils
import com.mc.callshow.flicker.util.StatusBarUtil
import com.mc.callshow.flicker.util.isInternetAvailable
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_classify_video.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.UUID
import java.io.IOException
import javax.net.ssl.SSLHandshakeException

class SDClassifyVideoActivity: SDBaseActivity() {
    /**
     * Page index sent as "px". At 0, getDataList replaces the list and stops the refresh
     * indicator. At any higher value it appends and stops the load-more indicator. Refresh and tab
     * taps reset it to 0, and load-more adds 1.
     */
    private var from = 0
    private var videoSub = mutableListOf<SDVideoSubBean.DataDTO.ColsDTO>()
    private var videoList = mutableListOf<SDVideoListBean.DataDTO>()
    private var videoSubAdapter: SDVideoSubAdapter? = null
    private var videoListAdapter: SDVideoListAdapter? = null
    /**
     * Id of the selected tab, sent as the list request's "id". getDataList reads it with !!, so
     * getData must set it before a list request goes out.
     */
    var subId: String? = null
    /**
     * Kept so onDestroy can cancel the tab request.
     */
    var columnsJob: Job? = null
    var listJob: Job? = null

    private fun getData() {
        columnsJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val queryMap = hashMapOf<String, Any>()
                queryMap["a"] = MmkvUtil.getString("callshow_key")
                queryMap["id"] = "318633"
                queryMap["px"] = 0
                queryMap["ps"] = 20
                // "tc" is a new 32-character hex string on every request: a random UUID with its
                // hyphens removed.
                queryMap["tc"] = UUID.randomUUID().toString().replace("-", "")
                val bean =
                    SDCommonRetrofitClient(2).service.getVideoSub(queryMap)
                bean?.data?.cols?.let {
                    // Column 318629 holds nested sub-columns; they are appended after the other columns
                    var otherCols = it.filter { it.id != "318629" }
                    // [0] throws if the response has no column with id 318629; the catch below
                    // then switches to the no-network view.
                    var nestedCol = it.filter { it.id == "318629" }[0]
                    var nestedCols = nestedCol.cols as List<SDVideoSubBean.DataDTO.ColsDTO>
                    // A retry loads the tabs anew rather than adding a second set.
                    videoSub.clear()
                    videoSub.addAll(otherCols)
                    // Any sub-column named "美女" is added to nestedCols a second time, so it appears
                    // twice in the tab row; nestedCols + it builds a new list, so the loop keeps
                    // iterating the original.
                    nestedCols.forEach {
                        if (it.name == "美女") {
                            nestedCols = nestedCols + it
                        }
                    }
                    videoSub.addAll(nestedCols)
                    // The span count equals the tab count, so every tab sits in one row. With no
                    // tabs this throws, and the catch shows the retry view.
                    rcv_sub.layoutManager = GridLayoutManager(this@SDClassifyVideoActivity, videoSub.size, LinearLayoutManager.VERTICAL, false)
                    videoSubAdapter = SDVideoSubAdapter()
                    rcv_sub.adapter = videoSubAdapter
                    // The first tab starts selected, and from is reset to 0, so the following
                    // getDataList replaces the grid.
                    videoSub[0].isSelected = true
                    subId = videoSub[0].id
                    from = 0
                    LogUtils.d("subid ${videoSub[0].id}")
                    videoSubAdapter?.setNewInstance(videoSub)
                    getDataList()
                    // Selection is recomputed by id. Both copies of a duplicated "美女" tab share an
                    // id, so both are highlighted together.
                    videoSubAdapter?.setOnItemClickListener { baseQuickAdapter, view, i ->
                        UiUtils.loadInterstitialAd(this@SDClassifyVideoActivity) {
                            subId = videoSub[i].id
                            videoSub.forEach {
                                it.isSelected = it.id == subId
                            }
                            LogUtils.d("subid click $subId")
                            from = 0
                            // Stops any pending load-more spinner before page 0 of the new tab is
                            // requested.
                            refreshLayout?.finishLoadMore()
                            toRefreshGetData()
                            videoSubAdapter?.notifyDataSetChanged()
                        }

                    }

                }
            } catch (e: Exception) {
                // Without the tabs nothing can load, so any failure but the cancel at onDestroy
                // shows the retry view.
                if (e !is CancellationException) {
                    refreshLayout?.visibility = View.GONE
                    ll_no_network.visibility = View.VISIBLE
                }
            }
        }

    }

    fun getDataList() {
        listJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val queryMap = hashMapOf<String, Any>()
                queryMap["a"] = MmkvUtil.getString("callshow_key")
                queryMap["id"] = subId!!
                queryMap["px"] = from
                queryMap["ps"] = 10
                queryMap["tc"] = UUID.randomUUID().toString().replace("-", "")
                val bean =
                    SDCommonRetrofitClient(2).service.getVideoList(queryMap)
                // The indicator is finished before the null check, so the spinner stops even when
                // the response carries no data.
                if (from == 0) {
                    refreshLayout?.finishRefresh()
                } else {
                    refreshLayout?.finishLoadMore()
                }
                if (bean?.data == null) {
                    return@launch
                }
                val data = bean.data!!
                // A short page marks the end. For example, 7 items turns load-more off, while
                // exactly 10 leaves it on.
                if (data.size < 10) {
                    refreshLayout?.setEnableLoadMore(false)
                } else {
                    refreshLayout?.setEnableLoadMore(true)
                }
                if (from == 0) {
                    // Page 0 adopts the response list itself as videoList, so later pages are
                    // appended to that same list.
                    videoList = bean.data as MutableList<SDVideoListBean.DataDTO>
                    videoListAdapter?.setNewInstance(videoList)
                    rcv_video.scrollToPosition(0)
                } else {
                    videoList.addAll(bean.data as MutableList<SDVideoListBean.DataDTO>)
                    videoListAdapter?.setList(videoList)
                }
                // The listener is set again after each response. It hands the current list, the
                // tapped position, subId and from to VideoListActivity.
                videoListAdapter!!.setOnItemClickListener { baseQuickAdapter, view, position ->
                    VideoListActivity.actionStart(
                        this@SDClassifyVideoActivity,
                        videoList,
                        position,
                        subId,
                        from
                    )
                }

            } catch (e: Exception) {
                // Failures also stop the matching indicator. Only I/O and TLS handshake errors
                // switch to the retry view; other errors leave the grid as it is.
                if (from == 0) {
                    refreshLayout?.finishRefresh()
                } else {
                    refreshLayout?.finishLoadMore()
                }
                if (e is IOException || e is SSLHandshakeException) {
                    refreshLayout?.visibility = View.GONE
                    ll_no_network.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * isTip is true only from the retry button, which shows the offline toast. initData uses the
     * default false, so the first offline launch shows only the retry view.
     */
    private fun toGetData(isTip: Boolean? = false) {
        if (isInternetAvailable()) {
            refreshLayout?.visibility = View.VISIBLE
            ll_no_network.visibility = View.GONE
            getData()
        } else {
            refreshLayout?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
            if (isTip!!) {
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Reloads only the video list and keeps the tabs already loaded, whereas toGetData refetches
     * the tabs too.
     */
    fun toRefreshGetData() {
        if (isInternetAvailable()) {
            refreshLayout?.visibility = View.VISIBLE
            ll_no_network.visibility = View.GONE
            getDataList()
        } else {
            refreshLayout?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
        }
    }

    /**
     * The first load fetches the tabs, which then start the first list request.
     */
    override fun initData() {
        toGetData()
    }

    /**
     * The video grid and its adapter are created here. getDataList dereferences videoListAdapter
     * with !!, so this must run before any list response arrives.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_classify_top)
        StatusBarUtil.darkMode(this, true)
        MmkvUtil.set("isFirst1", true)
        videoSub.clear()
        // Registered here and unregistered in onDestroy, so onEvent receives events only while the
        // screen exists.
        EventBus.getDefault().register(this)
        rcv_video.layoutManager = GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false)
        videoListAdapter = SDVideoListAdapter()
        rcv_video.adapter = videoListAdapter
        iv_back.setOnClickListener {
            finish()
        }
        tv_try_again.let {
            RxUtils.doubleClick(it, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    toGetData(true)
                }

            })
        }
        // Both gestures go through the same callback wrapper. onRefresh restarts from page 0, and
        // onLoadMore asks for the next page.
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                UiUtils.loadInterstitialAd(this@SDClassifyVideoActivity) {
                    from = 0
                    toRefreshGetData()
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                UiUtils.loadInterstitialAd(this@SDClassifyVideoActivity) {
                    from += 1
                    toRefreshGetData()
                }
            }

        })

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_classify_video
    }

    /**
     * Cancelling both jobs stops callbacks from touching views after destruction. getData ignores
     * the resulting CancellationException, so no retry view is shown.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        columnsJob?.cancel()
        listJob?.cancel()
        super.onDestroy()
    }

    /**
     * Only the "setCallPhone" message re-binds the visible items; every other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SDMessageWrap) {
        if (event.message == "setCallPhone") {
            LogUtils.d("update list ${event.message}")
            videoListAdapter?.notifyDataSetChanged()
        }

    }


}
