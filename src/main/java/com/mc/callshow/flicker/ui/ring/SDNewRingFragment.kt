/*
 * Drives the ringtone home screen and its search panel. The screen shows a rotating banner, a hot
 * grid and a new list filled from column requests, and a search area with history, suggested rings
 * and paged results. toGetData starts the column request, which fills the banner and the column
 * ids; the hot and new lists load after it, and the suggestions and hot words load beside it. One
 * MediaPlayer previews rows from every list, and type with the stored row positions tells
 * onCompletion which row's playing flag to clear. Download and ring setting are asynchronous, so
 * mAudioBean must hold the chosen row before they start.
 */
package com.mc.callshow.flicker.ui.ring

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.gson.JsonParseException
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.adapter.SDNewSearchAdapter
import com.mc.callshow.flicker.adapter.SDSearchHistoryAdapter
import com.mc.callshow.flicker.adapter.WCHotRingAdapter
import com.mc.callshow.flicker.adapter.WCRingListAdapter
import com.mc.callshow.flicker.api.SDApiService
import com.mc.callshow.flicker.api.SDCommonRetrofitClient
import com.mc.callshow.flicker.bean.SDColumnListBean
import com.mc.callshow.flicker.bean.SDColumnSubBean
import com.mc.callshow.flicker.dialog.SDLDPermissionWarningDialog
import com.mc.callshow.flicker.dialog.SDLDRingSettingDialog
import com.mc.callshow.flicker.dialog.SDSetTingShowDialog
import com.mc.callshow.flicker.download.DownloadHelper
import com.mc.callshow.flicker.ui.base.SDBaseFragment
import com.mc.callshow.flicker.util.LogUtils
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.RxUtils
import com.mc.callshow.flicker.util.SearchHiUtils
import com.mc.callshow.flicker.util.StatusBarUtil
import com.mc.callshow.flicker.util.isInternetAvailable
import com.mc.callshow.flicker.view.CircleCornerForm
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.squareup.picasso.Picasso
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import io.reactivex.functions.Consumer
import retrofit2.HttpException

import prefs.UiUtils.loadInterstitialAd
import prefs.click as setOnClick

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeoutException

/**
 * The fragment is its own completion listener. play hands it to the player, and the fragment also
 * calls onCompletion directly to clear the playing row after a pause.
 */
class SDNewRingFragment : SDBaseFragment(), MediaPlayer.OnCompletionListener {

    /**
     * Page counter for the home lists. onLoadMore increments it and onRefresh resets it to 0.
     * toRefreshGetData reloads the hot list only when it is 0.
     */
    internal var from: Int = 0
    /**
     * Page counter for search results. Load more increments it. It goes back to 0 on refresh, on a
     * search from history and whenever the search box is emptied.
     */
    internal var searchFrom: Int = 0
    /**
     * Current keyword. It becomes "" when the search box is emptied.
     */
    internal var searchContent: String? = null
    internal var searchHiUtils: SearchHiUtils? = null
    internal var searchHistoryAdapter: SDSearchHistoryAdapter? = null

    /**
     * Column ids stored by getData when their columns appear in the response. They stay null until
     * then, and every "more" click that needs one does nothing while it is null or empty.
     */
    internal var subNewId: String? = null
    internal var subHotId: String? = null
    internal var subDYId: String? = null
    internal var subLXId: String? = null

    /**
     * Starts at 0, so a completion before any preview goes to the new-list branch of onCompletion.
     */
    internal var type = 0
    /**
     * Decides what the retry button reloads: "ring" reruns toGetData, and "search", "flow",
     * "history" or "editText" rerun the search. Any other value makes retry do nothing.
     */
    internal var status: String = "ring"
    /**
     * Each request runs in its own CoroutineScope on the main dispatcher, which is not tied to the
     * view. The jobs are kept so onDestroyView can cancel them.
     */
    private var columnsJob: Job? = null
    private var listsJob: Job? = null
    private var searchJob: Job? = null
    private var hotSearchRingsJob: Job? = null
    private var newListJob: Job? = null
    private var hotWordsJob: Job? = null
    /**
     * Backs both the suggested rings and the search results, which share newSearchAdapter.
     * Positions from that adapter's click listeners index this list.
     */
    internal var searchList = mutableListOf<SDColumnListBean.Data>()
    /**
     * One player previews rows from every list. initView creates it and onDestroyView releases it
     * and sets it to null, and every use goes through a null check so calls after release do
     * nothing.
     */
    private var mMideaPlayer: MediaPlayer? = null
    /**
     * Row last picked for download or ring setting. downloadRing, toSetRing and toSetSuccessDialog
     * read it later, after a permission prompt, a settings screen or a dialog has returned.
     */
    internal var mAudioBean: SDColumnListBean.Data? = null
    internal var mSearchPosition = -1
    private var isShowInter: Boolean = false
    internal var hotRingAdapter: WCHotRingAdapter? = null
    internal var ringListAdapter: WCRingListAdapter? = null
    internal var newSearchAdapter: SDNewSearchAdapter? = null
    /**
     * Sub-columns of the banner column. BannerAdapter picks page images from it by position modulo
     * its size.
     */
    private var bannerlist: List<SDColumnSubBean.Data.Col>? = null
    /**
     * Both lists are replaced as a whole on each load, so a stored position only stays meaningful
     * until the next load.
     */
    internal var ringHotList = mutableListOf<SDColumnListBean.Data>()
    internal var ringNewList = mutableListOf<SDColumnListBean.Data>()
    internal var mHotPosition = -1
    internal var mNewPosition = -1
    /**
     * Banner tick. It is kept so it can be removed from the handler.
     */
    private var run: Runnable? = null
    /**
     * Last URL given to play. It is stored even when setDataSource then fails.
     */
    internal var playUrl: String? = null

    // 显示铃声权限请求
    private val REQUEST_CODE_GENERAL_SET_RING = 10000
    /**
     * Carries the banner ticks. removeCallbacksAndMessages(null) drops every pending tick at once.
     */
    private var handler = Handler()

    override fun setLayoutResId(): Int {
        return R.layout.sd_fragment_new_ring
    }

    /**
     * First load, with no toast when the device is offline.
     */
    override fun initData() {
        toGetData()
    }

    /**
     * Creates the player and the adapters before any click handler that uses them is registered.
     * The top bars get status-bar padding from StatusBarUtil.
     */
    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_new_ring_top))
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_ring))
        mMideaPlayer = MediaPlayer()
        // The hot rings are laid out as a vertical grid of three columns.
        requireView().findViewById<RecyclerView>(R.id.rcv_hot_ring).layoutManager =
            GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)
        hotRingAdapter = WCHotRingAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_hot_ring).adapter = hotRingAdapter

        requireView().findViewById<RecyclerView>(R.id.rcv_new_ring).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        ringListAdapter = WCRingListAdapter(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rcv_new_ring).adapter = ringListAdapter

        requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        newSearchAdapter = SDNewSearchAdapter(requireActivity())
        // Only child views registered here reach the item child click listeners that
        // loadHotSearchRings and the search code set on this adapter.
        newSearchAdapter?.addChildClickViewIds(R.id.iv_set_ring_show, R.id.rl_download_ring_show)
        requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).adapter = newSearchAdapter

        // Opens SDClassifyRingActivity for the new-rings column with its id and title. type is set
        // to 0 even when subNewId is still missing.
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_ring_new), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "newRingMore")
                type = 0
                if (!subNewId.isNullOrEmpty()) {
                    val sdColumnActivityIntent = Intent(requireContext(), SDClassifyRingActivity::class.java)
                    sdColumnActivityIntent.number = 1
                    sdColumnActivityIntent.id = subNewId
                    sdColumnActivityIntent.stringTitle = "最新铃声"
                    startActivity(sdColumnActivityIntent)
                    // A pause leaves the row's isPlaying flag set, so the flag at mNewPosition is
                    // cleared and the list is redrawn by hand.
                    if (isPlaying()) {
                        pause()
                        ringNewList.getOrNull(mNewPosition)?.isPlaying = false
                        ringListAdapter?.notifyDataSetChanged()
                    }
                }
            }
        })

        // The section title repeats the same action as the new-rings header above.
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_new_song), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "newRingMore")
                type = 0
                if (!subNewId.isNullOrEmpty()) {
                    val sdColumnActivityIntent = Intent(requireContext(), SDClassifyRingActivity::class.java)
                    sdColumnActivityIntent.number = 1
                    sdColumnActivityIntent.id = subNewId
                    sdColumnActivityIntent.stringTitle = "最新铃声"
                    startActivity(sdColumnActivityIntent)
                    if (isPlaying()) {
                        pause()
                        ringNewList.getOrNull(mNewPosition)?.isPlaying = false
                        ringListAdapter?.notifyDataSetChanged()
                    }
                }
            }
        })
        // Same as the new-rings header, but for the hot column with type 2. A running preview is
        // stopped and its hot-grid row is cleared.
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_ring_hot), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "hotRingMore")
                type = 2
                if (!subHotId.isNullOrEmpty()) {
                    val sdColumnActivityIntent = Intent(requireContext(), SDClassifyRingActivity::class.java)
                    sdColumnActivityIntent.number = 1
                    sdColumnActivityIntent.id = subHotId
                    sdColumnActivityIntent.stringTitle = "巅峰热门铃声"
                    startActivity(sdColumnActivityIntent)
                    if (isPlaying()) {
                        pause()
                        ringHotList.getOrNull(mHotPosition)?.isPlaying = false
                        hotRingAdapter?.notifyDataSetChanged()
                    }
                }
            }
        })
        // The section title repeats the same action as the hot header above.
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_recommend_song), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "hotRingMore")
                type = 2
                if (!subHotId.isNullOrEmpty()) {
                    val sdColumnActivityIntent = Intent(requireContext(), SDClassifyRingActivity::class.java)
                    sdColumnActivityIntent.number = 1
                    sdColumnActivityIntent.id = subHotId
                    sdColumnActivityIntent.stringTitle = "巅峰热门铃声"
                    startActivity(sdColumnActivityIntent)
                    if (isPlaying()) {
                        pause()
                        ringHotList.getOrNull(mHotPosition)?.isPlaying = false
                        hotRingAdapter?.notifyDataSetChanged()
                    }
                }
            }
        })
        // Unlike the new and hot headers, this one does not touch type or a running preview.
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_ring_dy), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "ringDYMore")
                if (!subDYId.isNullOrEmpty()) {
                    val sdColumnActivityIntent = Intent(requireContext(), SDClassifyRingActivity::class.java)
                    sdColumnActivityIntent.number = 1
                    sdColumnActivityIntent.id = subDYId
                    sdColumnActivityIntent.stringTitle = "抖音铃声"
                    startActivity(sdColumnActivityIntent)
                }
            }
        })
        // Like the header above, this leaves type and playback as they are.
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_ring_lx), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "ringLXMore")
                if (!subLXId.isNullOrEmpty()) {
                    val sdColumnActivityIntent = Intent(requireContext(), SDClassifyRingActivity::class.java)
                    sdColumnActivityIntent.number = 1
                    sdColumnActivityIntent.id = subLXId
                    sdColumnActivityIntent.stringTitle = "锁屏铃声"
                    startActivity(sdColumnActivityIntent)
                }
            }
        })
        // The category action is handled by SDNewRingCategoryListener, which is given this
        // fragment.
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_ring_more), object : RxUtils.OnEvent {
            override fun onEventClick() {
                SDNewRingCategoryListener(this@SDNewRingFragment).onEventClick()
            }
        })
        // Retries whichever screen status names, with isShow true so an offline retry also shows a
        // toast.
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_try_again), object : RxUtils.OnEvent {
            override fun onEventClick() {
                when (status) {
                    "ring" -> toGetData(true)
                    "search", "flow", "history", "editText" -> toRefreshSearchData(true)
                }
            }
        })
        // Home paging: load more advances from and refresh resets it. Both set status to "ring" so
        // a later retry reloads the home screen. Each gesture also calls loadInterstitialAd with
        // an empty callback.
        requireView().findViewById<SmartRefreshLayout>(R.id.yc1)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadInterstitialAd(requireActivity()) {}
                    from++
                    status = "ring"
                    toRefreshGetData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadInterstitialAd(requireActivity()) {}
                    from = 0
                    status = "ring"
                    // A refresh pauses the preview but leaves its row flag set.
                    if (isPlaying()) {
                        pause()
                    }
                    toRefreshGetData()
                }

            })

        // Search paging works like the home paging but uses searchFrom and status "search".
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadInterstitialAd(requireActivity()) {}
                    searchFrom++
                    status = "search"
                    toRefreshSearchData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadInterstitialAd(requireActivity()) {}
                    searchFrom = 0
                    status = "search"
                    if (isPlaying()) {
                        pause()
                    }
                    toRefreshSearchData()
                }

            })

        // Opens the search panel: the home list is hidden, yc2 and yc3 are shown and the result
        // list stays hidden. The suggestions are then reloaded.
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.rr_ring), object : RxUtils.OnEvent {
            override fun onEventClick() {
                loadInterstitialAd(requireActivity()) {}
                requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.yc2).visibility =
                    View.VISIBLE
                requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.VISIBLE
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility =
                    View.GONE
                loadHotSearchRings()
            }
        })
        // Leaves search and goes back to the home state through toCancelSearch.
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_cancel), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "qx")
                status = "ring"
                toCancelSearch()
            }
        })

        // SearchHiUtils holds the history. Each delete reads back the remaining entries from it.
        searchHiUtils = SearchHiUtils()
        searchHistoryAdapter = SDSearchHistoryAdapter()
        searchHistoryAdapter?.setDeleteListener(object : SDSearchHistoryAdapter.Linstener {
            override fun onClick(name: String) {
                LogUtils.e("delete name $name")
                // The list returned by the delete is reversed to match the order the history is
                // shown in.
                val newList = searchHiUtils!!.deleteHistoryList(name)
                // When the last entry is removed, the whole ll_no_search_history panel is hidden
                // and the adapter is not updated. The panel is visible only while the history has
                // entries.
                if (newList.size <= 0) {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                        View.VISIBLE
                    newList.reverse()
                    searchHistoryAdapter?.setNewInstance(newList)
                    searchHistoryAdapter?.notifyDataSetChanged()
                }
            }
        })

        // Any exception in the history setup skips the rest of this block and is dropped. initView
        // still goes on after the catch.
        try {
            requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            val list = searchHiUtils!!.historyList
            // The history is shown in the reverse of the order historyList returns.
            list.reverse()
            if (list.size <= 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                    View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                    View.VISIBLE
            }
            requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter =
                searchHistoryAdapter
            searchHistoryAdapter?.setNewInstance(list)
            // The list is read and reversed again so that the position indexes the same order as
            // the screen. For example, history [a, b, c] shows c, b, a, and tapping row 0 searches
            // for c.
            searchHistoryAdapter?.setOnItemClickListener { adapter, view, position ->
                val newList = searchHiUtils!!.historyList
                newList.reverse()
                applySearch(newList[position].toString())

            }
        } catch (e: Exception) {

        }

        // Clears every history entry. An empty result hides the panel, and otherwise the adapter
        // gets the fresh list.
        requireView().findViewById<LinearLayout>(R.id.ll_ring_qkls).setOnClick {
            searchHiUtils!!.clearHistory()
            val newList = searchHiUtils!!.historyList
            if (newList.size <= 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                    View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                    View.VISIBLE
                searchHistoryAdapter?.setNewInstance(newList)
                searchHistoryAdapter?.notifyDataSetChanged()
            }
        }

        // Only onTextChanged acts. Once the box is empty, either through typing or through
        // setText("") in toCancelSearch, the next search starts at page 0 with no stale keyword.
        requireView().findViewById<EditText>(R.id.ring_r)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Reads the EditText itself, which holds the same text as s at this point.
                    if (requireView().findViewById<EditText>(R.id.ring_r).text.isEmpty()) {
                        searchFrom = 0
                        searchContent = ""
                    }
                }

                override fun afterTextChanged(s: Editable) {

                }

            })

        // The keyboard's action key is handled by SDNewRingSearchEditorListener, which gets this
        // fragment.
        requireView().findViewById<EditText>(R.id.ring_r).setOnEditorActionListener(SDNewRingSearchEditorListener(this))
    }

    /**
     * Runs a search for a history entry: the text goes into the box, searchFrom resets, the entry
     * is recorded and the history list is redrawn, status becomes "history", and then the results
     * load.
     */
    private fun applySearch(content: String) {
        // Setting the text fires the TextWatcher. For non-empty content the watcher changes
        // nothing, and searchContent is assigned right after.
        requireView().findViewById<EditText>(R.id.ring_r).text =
            Editable.Factory.getInstance().newEditable(content)
        searchContent = content
        searchFrom = 0
        // The entry is inserted before the history is read back, so the redrawn list already
        // includes it.
        searchHiUtils!!.insertHistory(content)
        val newList = searchHiUtils!!.historyList
        newList.reverse()
        searchHistoryAdapter?.setNewInstance(newList)
        searchHistoryAdapter?.notifyDataSetChanged()
        status = "history"
        // The preview is paused before new results replace searchList. The row flag is not cleared
        // here.
        if (isPlaying()) {
            pause()
        }
        toRefreshSearchData()
    }

    @SuppressLint("CheckResult")
    fun checkAndRequestPermission() {
        // requestEach emits one Permission per name, and reduce folds them into a single Maybe
        // that fires after both answers. CheckResult is suppressed because the subscription is not
        // kept.
        RxPermissions(this).requestEach(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).reduce { first, next -> if (first.granted) next else first }.subscribe(object : Consumer<Permission> {
            override fun accept(permission: Permission) {
                // One result for both permissions: the first one refused, else the last granted.
                if (permission.granted) {
                    downloadRing()
                } else {
                    val dialog = SDLDPermissionWarningDialog(requireActivity())
                    dialog.show()
                }
            }
        })

    }

    /**
     * Downloads the URL of mAudioBean and reports through DownloadRingListener. If no row was
     * chosen, the URL passed is null.
     */
    private fun downloadRing() {
        DownloadHelper.downloadAudioUrl(mAudioBean?.audiourl, DownloadRingListener(this))
    }

    /**
     * Column request: "a" is the stored callshow_key, "id" is a fixed column, px is 0 and ps is
     * 20. A failure goes to toException, which decides whether the no-network view shows.
     */
    private fun getData() {
        columnsJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = MmkvUtil.getString("callshow_key")
                params["id"] = "324821"
                params["px"] = 0
                params["ps"] = 20
                // A new token for each request: a 36-character UUID with its four dashes removed
                // gives 32 hex characters.
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val request: SDApiService =
                    SDCommonRetrofitClient(2).getService()
                val bean = request.getColumnSub(params)
                // The sub-columns of the first column named 轮播图 become the banner pages.
                // initBanner runs before any id below is read.
                bean.data?.cols?.let {
                    bannerlist = it.filter {
                        it.name == "轮播图"
                    }[0].cols as List<SDColumnSubBean.Data.Col>
                    initBanner()
                    // Each other column's id is compared with the known ids, and a match stores
                    // that same id. Unknown ids are ignored, and a later duplicate overwrites the
                    // earlier one.
                    it.filter {
                        it.name != "轮播图"
                    }.forEach { col ->
                        when (col.id) {
                            "310301" -> subNewId = col.id
                            NEW_RING_HOT_ID -> subHotId = col.id
                            "317137" -> subLXId = col.id
                            "317133" -> subDYId = col.id
                        }
                    }
                    // The hot and new lists start only after the ids are stored. toRefreshGetData
                    // likewise calls them only once subHotId is set.
                    HotRingLoader(this@SDNewRingFragment).load()
                    loadNewList()

                }
            } catch (e: Exception) {
                toException(e)
            }

        }
    }

    private fun getDataList() {
        listsJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = MmkvUtil.getString("callshow_key")
                params["id"] = subHotId ?: ""
                params["px"] = 0
                params["ps"] = 30
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val request: SDApiService =
                    SDCommonRetrofitClient(2).getService()
                val bean = request.getColumnList(params)
                bean.data?.toMutableList()?.let {
                    // The list is assigned and its playing flags updated on the main thread, where
                    // the lists are read, before the adapter is filled with the response list.
                    launchUI {
                        ringHotList = it
                        dataHasPlaying(ringHotList)
                    }
                    launchUI {
                        it?.let { it1 -> hotRingAdapter?.setNewInstance(it1) }
                    }
                }
            } catch (e: Exception) {
                toException(e)
            }

        }

        newListJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = MmkvUtil.getString("callshow_key")
                params["id"] = subNewId ?: ""
                params["px"] = 0
                params["ps"] = 3
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val request: SDApiService =
                    SDCommonRetrofitClient(2).getService()
                val bean = request.getColumnList(params)
                bean.data?.toMutableList()?.let {
                    launchUI {
                        ringNewList = it
                        dataHasPlaying(ringNewList)
                    }
                    launchUI {
                        ringListAdapter?.setNewInstance(ringNewList)
                    }
                }
            } catch (e: Exception) {
                toException(e)
            }

        }
    }

    /**
     * Cancels any suggestion request still running, so only one fills searchList at a time. It
     * asks for 10 rows of the NEW_RING_HOT_ID column.
     */
    private fun loadHotSearchRings() {
        hotSearchRingsJob?.cancel()
        hotSearchRingsJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // The suggestion list re_rm_ring_ss is attached to the same newSearchAdapter as
                // the result list, so both show whatever searchList holds.
                requireView().findViewById<RecyclerView>(R.id.re_rm_ring_ss)?.layoutManager =
                    LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                requireView().findViewById<RecyclerView>(R.id.re_rm_ring_ss)?.adapter = newSearchAdapter
                val params = HashMap<String, Any>()
                params["a"] = MmkvUtil.getString("callshow_key")
                params["id"] = NEW_RING_HOT_ID
                params["px"] = 0
                params["ps"] = 10
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val request: SDApiService =
                    SDCommonRetrofitClient(2).getService()
                val bean = request.getColumnList(params)
                bean.data?.toMutableList()?.let { data ->
                    launchUI {
                        searchList = data
                        dataHasPlaying(searchList)
                    }
                    launchUI {
                        requireView().findViewById<RelativeLayout>(R.id.rl_no_search_data).visibility =
                            View.GONE
                        newSearchAdapter?.setNewInstance(searchList)
                        newSearchAdapter?.notifyDataSetChanged()
                        newSearchAdapter?.setButtonListener(SearchListListener(this@SDNewRingFragment))
                        // A tap toggles the preview of the row by its isPlaying flag. Tapping the
                        // playing row pauses it and clears only that row's flag.
                        newSearchAdapter?.setOnItemClickListener { adapter, view, position ->
                            if (!searchList[position].isPlaying) {
                                if (position == 0) {
                                    MobclickAgent.onEvent(requireActivity(), "searchTopRing")
                                }
                                // When another track is already playing, it is paused and
                                // onCompletion is called by hand while type and mSearchPosition
                                // still name its row. This clears the old row's flag, which a
                                // pause alone never does.
                                if (isPlaying()) {
                                    pause()
                                    onCompletion(mMideaPlayer)
                                }
                                // type and mSearchPosition are recorded next, because onCompletion
                                // uses them to clear the playing flag of this row when the track ends.
                                type = 1
                                mSearchPosition = position
                                searchList[position].isPlaying = true
                                play(searchList[position].audiourl ?: "")
                                newSearchAdapter?.notifyItemChanged(position)
                            } else {
                                // A pause does not call onCompletion, so the flag is cleared here
                                // and type and mSearchPosition are left unchanged.
                                searchList[position].isPlaying = false
                                pause()
                                newSearchAdapter?.notifyItemChanged(position)

                            }
                        }
                        // Child clicks, which initView registered: the set-ring icon and the
                        // download area.
                        newSearchAdapter?.setOnItemChildClickListener { adapter, view, position ->
                            when (view.id) {
                                // Setting a ring needs a connection. The dialog opened by
                                // toSettingCLorRing also stores the row in mAudioBean.
                                R.id.iv_set_ring_show -> {
                                    if (isInternetAvailable()) {
                                        toSettingCLorRing(searchList[position])
                                    } else {
                                        requireActivity().showNetError()
                                    }

                                }
                                R.id.rl_download_ring_show -> {
                                    // A percent of "100%" marks an item as already downloaded. In
                                    // that case a toast is shown and no new download starts.
                                    if (searchList[position].percent == "100%") {
                                        Toast.makeText(requireContext(), "已下载", Toast.LENGTH_SHORT)
                                            .show()
                                    } else {
                                        if (isInternetAvailable()) {
                                            // mAudioBean is stored before the permission request,
                                            // because downloadRing reads the URL from it once
                                            // permission is granted.
                                            mAudioBean = searchList[position]
                                            checkAndRequestPermission()
                                        } else {
                                            requireActivity().showNetError()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                toException(e)
            }

        }
    }

    private fun getSearchList() {
        searchJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = MmkvUtil.getString("callshow_key")
                params["px"] = searchFrom
                params["ps"] = 10
                params["keyword"] = searchContent ?: ""
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val request: SDApiService =
                    SDCommonRetrofitClient(2).getService()
                val bean = request.getsearchList(params)
                bean.data?.toMutableList()?.let { data ->
                    launchUI {
                        // A later page is added to the rows already shown, so a row's position
                        // indexes searchList.
                        if (searchFrom == 0) searchList = data else searchList.addAll(data)
                        dataHasPlaying(searchList)
                    }
                    launchUI {
                        // An empty first page hides the search list and shows the "wss" view
                        // instead. The refresh layout is hidden as well, so no further paging can
                        // be started from it. An empty later page only ends the paging below.
                        if (searchFrom == 0 && data.size == 0) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility =
                                View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility =
                                View.VISIBLE
                            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility =
                                View.GONE
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_no_network)
                                .visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility =
                                View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility =
                                View.VISIBLE
                            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_no_network)
                                .visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.wss).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility =
                                View.VISIBLE
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2).visibility =
                                View.VISIBLE
                            if (data.size < 10) {
                                if (searchFrom == 0) {
                                    newSearchAdapter?.setNewInstance(searchList)
                                    newSearchAdapter?.notifyDataSetChanged()
                                } else {
                                    newSearchAdapter?.setList(searchList)
                                }
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
                                    ?.finishRefresh(true)
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
                                    ?.finishLoadMore(true)
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
                                    ?.setNoMoreData(true)
                            } else {
                                if (searchFrom == 0) {
                                    newSearchAdapter?.setNewInstance(searchList)
                                    newSearchAdapter?.notifyDataSetChanged()
                                } else {
                                    newSearchAdapter?.setList(searchList)
                                }
                                if (searchFrom == 0) {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
                                        ?.finishRefresh(true)
                                } else {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
                                        ?.finishLoadMore(true)
                                }

                            }

                            // Click listeners are set again on every result page. Positions index
                            // into searchList, which holds every page shown.
                            newSearchAdapter?.setOnItemClickListener { adapter, view, position ->
                                if (!searchList[position].isPlaying) {
                                    if (position == 0) {
                                        MobclickAgent.onEvent(requireActivity(), "searchTopRing")
                                    }
                                    // The playing track is stopped while type and mSearchPosition
                                    // still name its row, so onCompletion clears that row's flag.
                                    if (isPlaying()) {
                                        pause()
                                        onCompletion(mMideaPlayer)
                                    }
                                    type = 1
                                    mSearchPosition = position
                                    searchList[position].isPlaying = true
                                    play(searchList[position].audiourl ?: "")
                                    newSearchAdapter?.notifyItemChanged(position)
                                } else {
                                    searchList[position].isPlaying = false
                                    pause()
                                    newSearchAdapter?.notifyItemChanged(position)

                                }
                            }

                            newSearchAdapter?.setOnItemChildClickListener { adapter, view, position ->
                                when (view.id) {
                                    R.id.iv_set_ring_show -> {
                                        if (isInternetAvailable()) {
                                            try {
                                                toSettingCLorRing(searchList[position])
                                            } catch (e: Exception) {
                                            }

                                        } else {
                                            requireActivity().showNetError()
                                        }

                                    }
                                    R.id.rl_download_ring_show -> {
                                        if (searchList[position].percent == "100%") {
                                            Toast.makeText(
                                                requireContext(),
                                                "已下载",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        } else {
                                            if (isInternetAvailable()) {
                                                mAudioBean = searchList[position]
                                                checkAndRequestPermission()
                                            } else {
                                                requireActivity().showNetError()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                toException(e)
            }

        }
    }

    /**
     * Clears pending ticks first, so a second call does not run two rotations. The pager then gets
     * a new adapter, starts at page 0 and moves one page every 3000 ms.
     */
    private fun initBanner() {
        handler.removeCallbacksAndMessages(null)
        requireView().findViewById<ViewPager>(R.id.vpager).adapter =
            BannerAdapter()
        requireView().findViewById<ViewPager>(R.id.vpager).currentItem = 0

        // The tick reschedules itself, so the rotation only stops when the handler's callbacks are
        // removed, as initBanner and onDestroyView do. Example: with 3 banners, page 7 shows
        // banner 7 % 3 = 1.
        run = Runnable {
            requireView().findViewById<ViewPager>(R.id.vpager).currentItem =
                requireView().findViewById<ViewPager>(R.id.vpager).currentItem + 1
            handler.postDelayed(run!!, 3000)
        }
        handler.postDelayed(run!!, 3000)
    }

    /**
     * Returns false once the player has been released, so the lifecycle code can call it at any
     * time.
     */
    fun isPlaying(): Boolean {
        return if (mMideaPlayer != null) {
            mMideaPlayer!!.isPlaying
        } else {
            false
        }
    }

    /**
     * Returns false once the player is released, and otherwise the flag set by play.
     */
    private fun isPreparing(): Boolean {
        return if (mMideaPlayer == null) false else isPreparing
    }

    /**
     * Playback starts as soon as preparation ends, and the flag is cleared so pause works again.
     */
    private val mPreparedListener: MediaPlayer.OnPreparedListener = object : MediaPlayer.OnPreparedListener {
        override fun onPrepared(player: MediaPlayer?) {
                isPreparing = false
                mMideaPlayer?.start()
        }
    }

    /**
     * Does nothing while preparing or idle. A pause requested during preparation is not
     * remembered, so the track still starts when onPrepared runs.
     */
    fun pause() {
        if (isPreparing()) return
        if (!isPlaying()) return

        mMideaPlayer?.pause()
    }

    /**
     * Set by play after prepareAsync and cleared in onPrepared.
     */
    private var isPreparing = false
    /**
     * Prepares asynchronously; onPrepared starts playback later. An IOException from the data
     * source is only printed and leaves the player unstarted, and other exceptions propagate.
     */
    fun play(url: String?) {
        try {
            // reset puts the player back into the idle state, so a new data source can be set on
            // the same player.
            mMideaPlayer?.reset()
            playUrl = url
            mMideaPlayer?.setDataSource(url)
            mMideaPlayer?.prepareAsync()
            isPreparing = true
            mMideaPlayer?.setOnPreparedListener(mPreparedListener)
            mMideaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Called by the player when a track ends and by hand after a pause. notifyDataSetChanged
     * redraws the whole list holding the row.
     */
    override fun onCompletion(player: MediaPlayer?) {
        LogUtils.e("MediaPlayer onCompletion")
        // type tells which list was playing: 0 is the new list, 1 is search, and 2 is hot. A
        // stored position outside that list (-1 before any play) clears nothing.
        when (type) {
            0 -> {
                ringNewList.getOrNull(mNewPosition)?.isPlaying = false
                ringListAdapter?.notifyDataSetChanged()
            }
            1 -> {
                searchList.getOrNull(mSearchPosition)?.isPlaying = false
                newSearchAdapter?.notifyDataSetChanged()
            }
            2 -> {
                ringHotList.getOrNull(mHotPosition)?.isPlaying = false
                hotRingAdapter?.notifyDataSetChanged()
            }
        }


    }

    /**
     * Hiding stops a preview, clears its row flag and returns to the home state. Showing the
     * fragment again does nothing here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.e("ringFragment onHiddenChanged $hidden")
        if (hidden) {
            if (isPlaying()) {
                pause()
                // A pause leaves the row flag set, so onCompletion is called to clear it while
                // type still names the list.
                onCompletion(mMideaPlayer)
            }
            // This also empties the search box and closes the keyboard.
            toCancelSearch()
        }
    }

    override fun onDestroyView() {
        // The player made in initView is released with the view; a new view makes a new one.
        if (isPlaying()) {
            pause()
        }
        mMideaPlayer?.release()
        mMideaPlayer = null
        // These scopes are not tied to the view, so the requests still running are cancelled
        // here, before their results would look the view up with requireView.
        listOf(columnsJob, listsJob, searchJob, hotSearchRingsJob, newListJob, hotWordsJob).forEach { it?.cancel() }
        handler.removeCallbacks(run)
        // This removes every pending message on the handler, including any banner tick, so nothing
        // posted touches the view after it is gone.
        handler.removeCallbacksAndMessages(null)

        // The cleanup runs before super.onDestroyView, while the view still exists.
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()


    }

    /**
     * Leaving the foreground stops a preview and clears its row flag.
     */
    override fun onPause() {
        super.onPause()
        LogUtils.e("ringFragment onPause")
        if (isPlaying() && !isShowInter) {
            pause()
            onCompletion(mMideaPlayer)
        }

    }

    /**
     * Writing a ringtone needs the WRITE_SETTINGS grant. When it is missing, the system screen for
     * this package opens and onActivityResult continues from there. Below API 23 neither branch
     * runs.
     */
    private fun toRequestRing() {
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查设置Settings.System的权限是否授予
            if (!Settings.System.canWrite(requireActivity())) {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.data = Uri.parse("package:" + requireActivity().packageName)
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            } else {
                toSetRing()
            }
        }
    }

    /**
     * Entry point for ring setting. mAudioBean must already hold the row, as toSettingCLorRing
     * arranges.
     */
    fun toRing() {
        toRequestRing()
    }

    /**
     * Passes the URL, title and singer of mAudioBean. Only success is handled, by showing the
     * success dialog.
     */
    private fun toSetRing() {
        SDRingSetUtil.setDefaultRing(
            requireActivity(),
            mAudioBean?.audiourl,
            mAudioBean?.title,
            mAudioBean?.singer,
            object : SDRingSetUtil.Listener {
                override fun onSuccess() {
                    toSetSuccessDialog()
                }
            })
    }

    /**
     * Confirming stores the local save path that DownloadHelper derives from the URL under
     * "CallShowRing" in MMKV.
     */
    private fun toSetSuccessDialog() {
        val dialog = SDSetTingShowDialog(requireActivity())
        dialog.setSureListener(object : SDSetTingShowDialog.Linstener {
            override fun onClick() {
                MmkvUtil.set("CallShowRing", DownloadHelper.getRingSavePath(mAudioBean?.audiourl))
            }
        })
        dialog.show()
    }

    /**
     * mAudioBean is stored first, because toRing and toSetRing read it once the dialog's buttons
     * act through SettingRingListener.
     */
    fun toSettingCLorRing(bean: SDColumnListBean.Data?) {
        mAudioBean = bean
        val dialog = SDLDRingSettingDialog(requireActivity(), bean)
        dialog.setButtonListener(
            SettingRingListener(
                this,
                bean!!
            )
        )
        dialog.show()
    }

    /**
     * Variant 1 of SDSetTingShowDialog, confirmed through ShowPermissionFailListener.
     */
    private fun toShowPermissionFail() {
        val dialog = SDSetTingShowDialog(requireActivity(), 1)
        dialog.setSureListener(ShowPermissionFailListener())
        dialog.show()
    }

    /**
     * The settings screen does not report whether the grant changed, so resultCode is ignored and
     * canWrite is checked again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            if (Settings.System.canWrite(requireActivity())) {
                toSetRing()
            } else {
                toShowPermissionFail()
            }
        }
    }

    fun toException(e: Exception?) {
        // A request that failed (timeout, no connection, unknown host, TLS, an HTTP error or an
        // answer that does not parse) switches to the no-network view with its retry. Every other
        // exception, including a missing banner column or a cancelled request, is ignored.
        if (e is TimeoutException || e is IOException || e is HttpException || e is JsonParseException) {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE

        }
    }

    /**
     * Online, the home list is shown and three requests start together: columns, suggestions and
     * hot words. Offline, only the no-network view is shown, with a toast when isShow is true, as
     * it is for the retry button.
     */
    private fun toGetData(isShow: Boolean? = false) {
        if (isInternetAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE

            getData()
            loadHotSearchRings()
            // Hot words run in their own job so onDestroyView can cancel them.
            hotWordsJob = CoroutineScope(Dispatchers.Main).launch { loadHotWords() }
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (isShow!!) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * Handles pull to refresh and load more on the home list. If no column ids are known, for
     * example after a failed first load, it falls back to the full toGetData.
     */
    private fun toRefreshGetData(isShow: Boolean? = false) {
        if (isInternetAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            if (subHotId.isNullOrEmpty()) {
                toGetData()
            } else {
                listsJob = CoroutineScope(Dispatchers.Main).launch {
                    // A refresh (from 0) reloads the hot grid and the new list. A load more only
                    // calls loadNewList.
                    if (from == 0) HotRingLoader(this@SDNewRingFragment).load()
                    loadNewList()
                }
            }
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE


            // Offline, the indicator of the gesture that started this is closed: refresh when from
            // is 0, load more otherwise.
            if (from == 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore()
            }
            if (isShow!!) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * Shows the result list and hides the wss view before the page for searchContent and
     * searchFrom is loaded.
     */
    internal fun toRefreshSearchData(isShow: Boolean? = false) {
        if (isInternetAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility =
                View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.wss).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE

            // the search results share the list and adapter of the suggested rings
            hotSearchRingsJob?.cancel()
            searchJob = CoroutineScope(Dispatchers.Main).launch { loadSearchList() }
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE

            if (isShow!!) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * Closes the soft keyboard for the window that the decor view belongs to.
     */
    fun toHideSoft() {
        val decorView = requireActivity().window.peekDecorView()
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(decorView.windowToken, 0)
    }

    /**
     * Returns to the home list when online, or to the no-network view. Clearing the box fires the
     * TextWatcher, which resets searchFrom and searchContent.
     */
    private fun toCancelSearch() {
        if (isInternetAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE

        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE

        }
        requireView().findViewById<EditText>(R.id.ring_r).setText("")
        toHideSoft()
        // Only a preview started from search (type 1) is stopped here, and every search row's flag
        // is cleared.
        if (type == 1) {
            if (isPlaying()) {
                pause()
                searchList.forEach {
                    it.isPlaying = false
                }
                newSearchAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Pager for an endless banner: getCount returns Int.MAX_VALUE, and positions wrap around
     * bannerlist.
     */
    inner class BannerAdapter : PagerAdapter() {
        /**
         * Removes the page view that instantiateItem returned.
         */
        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }

        /**
         * Each page is a new ImageView with corners rounded by CircleCornerForm(12). It is added
         * to the container only when the banner has an image URL, and is returned either way.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            val imageView = ImageView(requireActivity())
            if (bannerlist != null) {
                val bean: SDColumnSubBean.Data.Col = bannerlist!![position % bannerlist!!.size]
                if (!TextUtils.isEmpty(bean.simg)) {
                    val builder = Picasso.get().load(bean.simg)
                    builder.transform(CircleCornerForm(12))
                    builder.into(imageView)
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    container.addView(imageView)
                }
            }
            return imageView
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        /**
         * Int.MAX_VALUE keeps the one-page-per-tick rotation from reaching the end in practice.
         */
        override fun getCount(): Int {
            return Int.MAX_VALUE
        }

    }
}
