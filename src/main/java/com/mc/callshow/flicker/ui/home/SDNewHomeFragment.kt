/*
 * Shows a home screen with a two-column grid of videos fed by two chained requests. getData
 * fetches a column list and keeps the ids of the columns named "最新" (newest), "最热" (hottest) and
 * "炫酷" (cool), then calls getDataList, which pages videos of the hottest column into videoList and
 * the adapter. The shared fields from, videoList and the three sub ids tie the steps together:
 * pull-to-refresh resets from to 0, load-more adds one, and both reload only the list and reuse
 * the stored ids. The adapter must be created in initView before any list load finishes, and
 * onDestroyView cancels both jobs and unregisters from EventBus.
 */
package com.mc.callshow.flicker.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import prefs.loadGGIn as loadAdMethod
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.adapter.SDVideoListAdapter
import com.mc.callshow.flicker.api.SDCommonRetrofitClient
import com.mc.callshow.flicker.bean.SDMessageWrap
import com.mc.callshow.flicker.bean.SDVideoListBean
import com.mc.callshow.flicker.bean.SDVideoSubBean
import com.mc.callshow.flicker.dialog.SDLDPermissionWarningDialog
import com.mc.callshow.flicker.phonecall.LocalVideoListActivity
import com.mc.callshow.flicker.phonecall.VideoListActivity
import com.mc.callshow.flicker.ui.base.SDBaseFragment
import com.mc.callshow.flicker.ui.mine.SDMineFragment
import com.mc.callshow.flicker.util.LogUtils
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.RxUtils
import com.mc.callshow.flicker.util.StatusBarUtil
import com.mc.callshow.flicker.util.isInternetAvailable
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import java.util.UUID
import java.io.IOException
import javax.net.ssl.SSLHandshakeException

class SDNewHomeFragment : SDBaseFragment() {


    /**
     * Created in initView; getDataList dereferences it with !!, so a list load must not finish
     * before initView has run.
     */
    private var videoListAdapter: SDVideoListAdapter? = null
    /**
     * Every page loaded so far: page 0 replaces it with the response list, later pages append. The
     * whole list goes to VideoListActivity on click.
     */
    private var videoList: MutableList<SDVideoListBean.DataDTO> = mutableListOf()

    /**
     * Page counter sent as "px" in getDataList. Example: after a refresh and two load-mores it is
     * 2.
     */
    private var from = 0
    /**
     * Each launch overwrites its job field, so only the latest job of each kind is kept for
     * onDestroyView to cancel.
     */
    private var columnsJob: Job? = null
    private var listJob: Job? = null

    /**
     * Set only by getData when a column name matches, so these stay null until that request
     * succeeds. They are passed as the "subid" extra.
     */
    private var subNewId: String? = null
    private var subHotId: String? = null
    private var subCoolId: String? = null


    /*
    * 检查权限并发起请求
    * */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // One answer for the two storage permissions: both must be granted.
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEach(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
        ).all { it.granted }.subscribe { granted ->
            if (granted) {
                // Navigation happens inside the lambda given to loadAdMethod, so it runs only when
                // that function invokes it.
                requireActivity().loadAdMethod {
                    requireActivity().startActivity<LocalVideoListActivity>()
                }
            } else {
                // Denial shows the warning dialog and asks for nothing more, so the next tap asks
                // again.
                SDLDPermissionWarningDialog(requireActivity()).show()
            }
        }
    }


    private fun getData() {
        // A new scope on the main dispatcher, not tied to the fragment lifecycle, so the job is
        // kept and cancelled by hand. The code after the request touches views directly on the
        // main thread.
        columnsJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val paramsMap = HashMap<String, Any>()
                // "a" is read from MMKV on every request, so a changed value takes effect on the
                // next call.
                paramsMap["a"] = MmkvUtil.getString("callshow_key")
                paramsMap["id"] = "318633"
                paramsMap["px"] = 0
                paramsMap["ps"] = 20
                // A fresh random value for each request: the 36-character UUID string minus its 4
                // dashes leaves 32 hex characters.
                paramsMap["tc"] = UUID.randomUUID().toString().replace("-", "")
                val retrofitService = SDCommonRetrofitClient(2).service
                val bean = retrofitService.getVideoSub(paramsMap)
                val data = bean.data
                val cols = data?.cols
                if (cols != null) {

                    // Columns are split by this id: the others are searched by name for newest and
                    // hottest, and the nested cols of the matching column are searched for cool.
                    val newHotList = cols.filter {
                        it.id != "318629"
                    }
                    val cool = cols.filter {
                        it.id == "318629"
                    }
                    // Only the first column with that id is read. If none has it, cool[0] throws
                    // and the catch below shows the no-network view.
                    val coolList = cool[0].cols as List<SDVideoSubBean.DataDTO.ColsDTO>
                    // When several columns share a name, the last one read wins.
                    newHotList.forEach {
                        if (it.name == "最新") {
                            subNewId = it.id
                        } else if (it.name == "最热") {
                            subHotId = it.id
                        }
                    }
                    coolList.forEach {
                        if (it.name == "炫酷") {

                            subCoolId = it.id
                        }
                    }
                    // The list request is chained here so it only starts once the ids are set.
                    // When cols is null nothing more happens and the views stay as they are.
                    getDataList()
                }
            } catch (e: Exception) {
                // Without the column ids the list cannot load, so any failure but the cancel at
                // onDestroyView shows the retry view.
                if (e !is CancellationException) {
                    requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility =
                        View.VISIBLE
                }
            }
        }
    }

    private fun getDataList() {

        // Uses the shared from to pick both the page and which indicator to stop.
        listJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val paramsMap = HashMap<String, Any>()
                paramsMap["a"] = MmkvUtil.getString("callshow_key")
                // Requires getData to have set subHotId first. Page size is 10 here, unlike the 20
                // used for columns.
                paramsMap["id"] = subHotId!!
                paramsMap["px"] = from
                paramsMap["ps"] = 10
                paramsMap["tc"] = UUID.randomUUID().toString().replace("-", "")
                val retrofitService = SDCommonRetrofitClient(2).service
                val bean = retrofitService.getVideoList(paramsMap)
                // from == 0 means this request came from the first load or a refresh, so the
                // refresh indicator ends. Otherwise the load-more indicator ends.
                if (from == 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        ?.finishRefresh()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        ?.finishLoadMore()
                }
                if (bean.data != null) {
                    // A short page is taken as the last one. Example: 7 items turn load-more off,
                    // 10 items keep it on.
                    if (bean.data!!.size < 10) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            ?.setEnableLoadMore(false)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            ?.setEnableLoadMore(true)
                    }
                } else {
                    // Null data leaves the list unchanged. The indicator has already been stopped
                    // above.
                    return@launch
                }
                if (from == 0) {
                    // Takes the response list itself as videoList and scrolls to the top so a
                    // refresh starts at the first item.
                    videoList = bean.data as MutableList<SDVideoListBean.DataDTO>
                    videoListAdapter?.setNewInstance(videoList)
                    requireView().findViewById<RecyclerView>(R.id.rcv_video).scrollToPosition(0)
                } else {
                    // Appends to the same list and gives the whole list back to the adapter.
                    videoList.addAll(bean.data as MutableList<SDVideoListBean.DataDTO>)
                    videoListAdapter?.setList(videoList)
                }
                // The listener is set again after each successful load. A click passes the current
                // list, the position, the hot id and the current page counter.
                videoListAdapter!!.setOnItemClickListener { _, _, position ->
                    VideoListActivity.actionStart(
                        activity!!, videoList, position, subHotId, from
                    )
                }
            } catch (e: Exception) {
                // Failure ends the same indicator as success, so a pull never stays spinning. The
                // view is gone when this is the cancel from onDestroyView.
                if (from == 0) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        ?.finishRefresh()
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        ?.finishLoadMore()
                }
                // Only network failures (timeouts, unreachable hosts, TLS handshakes) switch to the
                // no-network view; any other exception leaves the grid showing.
                if (e is IOException || e is SSLHandshakeException) {
                    requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility =
                        View.VISIBLE
                }
            }
        }


    }


    /**
     * Full load path: sets views for online or offline, then fetches columns and then the list.
     * isReTry is true only from the retry button, so only that path shows the toast ("please check
     * whether the network is connected").
     */
    private fun toGetData(isReTry: Boolean? = false) {
        if (isInternetAvailable()) {
            requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility =
                View.GONE
            //加载网络数据
            getData()

        } else {
            requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility =
                View.VISIBLE
            if (isReTry!!) Toast.makeText(activity, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Partial reload for refresh and load-more: skips the column request and relies on the stored
     * subHotId, so the caller updates from first.
     */
    fun toRefreshGetData(){
        if (isInternetAvailable()) {
            requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility =
                View.GONE
            //加载网络数据
            getDataList()

        } else {
            requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility =
                View.VISIBLE
        }
    }


    override fun initData() {
        // The first load runs without the offline toast.
        toGetData()
    }



    override fun initView() {
        // Pads the top bar so it clears the status bar.
        StatusBarUtil.setPaddingSmart(requireActivity(),requireView().findViewById<RelativeLayout>(R.id.rl_callvideo_top))
        // Writes true each time the view is built.
        MmkvUtil.set("isFirst1", true)
        // Paired with unregister in onDestroyView. Registering twice without it would throw in
        // EventBus.
        EventBus.getDefault().register(this)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rcv_video)
        // Two columns, vertical scroll, normal order.
        recyclerView.layoutManager =
            GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false)

        videoListAdapter = SDVideoListAdapter()
        recyclerView.adapter = videoListAdapter

        // Retry runs the full load with the toast enabled, so it also fetches the column ids
        // again.
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_try_again), object : RxUtils.OnEvent {
            override fun onEventClick() {
                //判断是否有网络
                toGetData(true)
            }
        })
        //我的详情
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.tv_mine), object : RxUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadAdMethod {
                    val intent = Intent(requireContext(), SDMineFragment::class.java)
                    startActivity(intent)
                }
            }
        })

        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_local_video), object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission()
            }
        })
        // The buttons below open SDItemVideoActivity with a column id and a title. The ids may
        // still be null if getData has not succeeded.
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_new), object : RxUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadAdMethod {
                    val intent = Intent(requireContext(), SDItemVideoActivity::class.java)
                    intent.putExtra("subid",subNewId)
                    intent.putExtra("name","最新")
                    startActivity(intent)
                }
            }
        })
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_hot), object : RxUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadAdMethod {
                    val intent = Intent(requireContext(), SDItemVideoActivity::class.java)
                    intent.putExtra("subid",subHotId)
                    intent.putExtra("name","最热")
                    startActivity(intent)
                }
            }
        })
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_cool), object : RxUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadAdMethod {
                    val intent = Intent(requireContext(), SDItemVideoActivity::class.java)
                    intent.putExtra("subid",subCoolId)
                    intent.putExtra("name","炫酷")
                    startActivity(intent)
                }
            }
        })
        // Reuses the hottest column id under the title "精品推荐" (recommended).
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_recommend_video), object : RxUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadAdMethod {
                    val intent = Intent(requireContext(), SDItemVideoActivity::class.java)
                    intent.putExtra("subid",subHotId)
                    intent.putExtra("name","精品推荐")
                    startActivity(intent)
                }
            }
        })
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_classify), object : RxUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadAdMethod {
                    requireActivity().startActivity<SDClassifyVideoActivity>()
                }
            }
        })

        // Both callbacks change from inside the loadAdMethod lambda, so the counter moves only
        // when that block runs, just before the list reload.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshLoadMoreListener(

            object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    requireActivity().loadAdMethod {
                        //刷新的时候请求第一页
                        from = 0
                        //加载网络数据
                        toRefreshGetData()
                    }
                }
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    requireActivity().loadAdMethod {
                        // Advances one page. The new page is appended in getDataList because from
                        // is no longer 0.
                        from += 1
                        toRefreshGetData()
                    }
                }
            }
        )
    }


    /**
     * Cancelling makes the running coroutines throw CancellationException: getData ignores it, and
     * getDataList reaches the view only through view?.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        columnsJob?.cancel()
        listJob?.cancel()
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread. Only "setCallPhone" messages rebind every item, from the data
     * already held, with no new request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SDMessageWrap) {
        if (event.message == "setCallPhone") {
            LogUtils.d("update list " + event.message)
            videoListAdapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()

    }


    /**
     * Layout that holds every view id looked up in this fragment.
     */
    override fun setLayoutResId() = R.layout.fragment_new_home


}
