/*
 * Shows a vertical, full-screen list of call-show videos, one per page, in which the user can
 * preview a video, download it, or set it as the incoming-call video. actionStart puts the list,
 * start position, sub id and page index in companion fields, and the activity reads them when it
 * is created. Binding and the scroll listener both keep mVideoBean and mHolder pointing at a page,
 * and most actions act on that pair. A button stores a type string, and checkAndRequestPermission
 * then shows an ad and dispatches on that type to a download, the local video list, or the
 * set-call path. A finished download is split by Mp4Separator, then passes through the dialer-role
 * or write-settings request before setDefaultCall stores paths in MMKV and posts "setCallPhone" on
 * EventBus.
 */
package com.mc.callshow.flicker.phonecall

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telecom.TelecomManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.bumptech.glide.Glide
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.adapter.SDBaseRecAdapter
import com.mc.callshow.flicker.adapter.SDBaseRecViewHolder
import com.mc.callshow.flicker.api.SDCommonRetrofitClient
import com.mc.callshow.flicker.bean.SDMessageWrap
import com.mc.callshow.flicker.bean.SDVideoListBean.DataDTO
import com.mc.callshow.flicker.dialog.SDLDPermissionWarningDialog
import com.mc.callshow.flicker.dialog.SDSetTingShowDialog
import com.mc.callshow.flicker.download.DownloadHelper
import com.mc.callshow.flicker.download.DownloadTask
import com.mc.callshow.flicker.download.IDownloadTaskListener
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.util.LogUtils
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.RxUtils
import com.mc.callshow.flicker.util.ShowResultUtils
import com.mc.callshow.flicker.util.StatusBarUtil
import com.mc.callshow.flicker.util.ToastUtils
import com.mc.callshow.flicker.util.isInternetAvailable
import com.mc.callshow.flicker.view.MyVideoPlayer
import com.umeng.analytics.MobclickAgent
import com.tbruyelle.rxpermissions2.RxPermissions
import prefs.UiUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.UUID

class VideoListActivity : SDBaseActivity() {
    /**
     * The item and holder that initStatus, downloadVideo and setDefaultCall act on. onHolder
     * writes them on every bind, and the scroll listener writes them again when a scroll settles.
     */
    var mVideoBean: DataDTO? = null
    var pageJob: Job? = null
    var mHolder: VideoViewHolderMP? = null
    /**
     * Read from the companion when the activity is constructed, which is why actionStart sets
     * mPosition before startActivity. The first idle scroll on the start page therefore does not
     * restart the video that onHolder already started.
     */
    var currentPosition = mPosition
    var layoutManager: LinearLayoutManager? = null
    var snapHelper: PagerSnapHelper? = null
    var videoAdapter: ListVideoAdapterMP? = null
    /**
     * Set to false once a page returns fewer than 10 items. After that the scroll listener
     * requests no further pages.
     */
    var isCanScroll = true
    /**
     * Set in onPause, so that onResume resumes playback only after a pause.
     */
    var isPlayResume = false
    /**
     * One of "download", "video", "ring" or "call". Each button sets it before
     * checkAndRequestPermission, and the asynchronous callbacks and onActivityResult read it
     * later, so a newer tap replaces the value that an earlier flow will see.
     */
    var type: String? = null

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        if (!isInternetAvailable()) {
            Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
            return
        }

        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEach(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).all { it.granted }.subscribe { granted ->
            if (granted) {
                UiUtils.loadVideoAd(this@VideoListActivity) {
                    // "download", "ring" and "call" all download the file first. "video" opens the
                    // local list instead, and that screen's result refreshes the status in
                    // onActivityResult.
                    when (type) {
                        "download" -> {
                            downloadVideo()
                        }

                        "video" -> {
                            // 本地设置
                            val intent = Intent(this@VideoListActivity, LocalVideoListActivity::class.java)
                            startActivityForResult(intent, REQUEST_CODE_GENERAL_LOCAL_SET_SUCCESS)
                        }

                        "ring", "call" -> {
                            downloadVideo()
                        }
                    }
                }

            } else {
                // 弹窗
                SDLDPermissionWarningDialog(this).show()
            }
        }
    }

    /**
     * The enabled state of ll_back marks whether a download is running. onStart and onDownloading
     * disable it, and onCancel, onCompleted, onError and onPause enable it again.
     * canScrollVertically and dispatchKeyEvent both read that flag, so paging and the back key are
     * blocked for as long as it stays disabled.
     */
    private fun downloadVideo() {
        DownloadHelper.downloadUrl(mVideoBean?.url, object : IDownloadTaskListener {
            // A file that is already on disk skips the Mp4Separator step and goes straight to
            // toSetCall.
            override fun onAlreadyDownload() {
                LogUtils.d("download onAlreadyDownload")
                toSetCall()
            }

            override fun onCancel(task: DownloadTask?) {
                LogUtils.d("download onCancel")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                }
            }

            override fun onCompleted(task: DownloadTask?) {
                LogUtils.d("download onCompleted")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                    // Splits the saved video into the ring path derived from the same url. Only a
                    // success result continues to toSetCall; a failure shows a toast.
                    Mp4Separator.separateMp4(DownloadHelper.getVideoSavePath(mVideoBean?.url), DownloadHelper.getRingSavePath(mVideoBean?.url), object : Mp4Separator.Listener{
                        override fun onResult(success: Boolean?) {
                            if (success!!) {
                                toSetCall()
                            } else {
                                Toast.makeText(this@VideoListActivity, "视频处理失败！", Toast.LENGTH_LONG).show()
                            }
                        }
                    })
                }
            }

            override fun onDownloading(task: DownloadTask?) {
                LogUtils.d("download onDownloading")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = false
                    // The percent value is truncated, so 42.7 is shown as "42%".
                    findViewById<TextView>(R.id.tv_load_percent).text = "${task?.percent?.toInt()}%"
                }
            }

            override fun onError(task: DownloadTask?, errorCode: Int) {
                LogUtils.d("download onError")
                runOnUiThread {
                    // The network toast appears only when the connection is gone. Other errors
                    // just close the overlay.
                    if (!isInternetAvailable()) {
                        Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
                    }
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                }
            }

            override fun onPause(task: DownloadTask?) {
                LogUtils.d("download onPause")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                }
            }

            override fun onPrepare(task: DownloadTask?) {
                LogUtils.d("download onPrepare")
            }

            override fun onStart(task: DownloadTask?) {
                LogUtils.d("download onStart")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = false
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
                }
            }
        })
    }

    // 加载下一页视频并追加到列表
    private fun getDataList() {
        // The Job is kept so that onDestroy can cancel it. The request asks for page mFrom of sub
        // id mSubId with page size 10. "tc" is a random UUID with its 4 dashes removed, which
        // leaves 32 hex characters.
        pageJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val map: MutableMap<String, Any> = HashMap()
                map["a"] = MmkvUtil.getString("callshow_key")
                // If mSubId is null, this throws inside the try, and the catch below lowers mFrom
                // as it would for a failed request.
                map["id"] = mSubId!!
                map["px"] = mFrom
                map["ps"] = 10
                map["tc"] = UUID.randomUUID().toString().replace("-", "")
                val bean = SDCommonRetrofitClient(2).service.getVideoList(map)
                if (bean.data == null) {
                    return@launch
                }
                // A short page is treated as the last one. For example, 7 items sets isCanScroll
                // to false, so no further pages are requested.
                if (bean.data!!.size < 10) {
                    isCanScroll = false
                }
                // Appends to the companion list, and the adapter is then told to redraw.
                mList?.addAll(bean.data!!)
                videoAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                // 请求失败时退回页码，下次翻到这里时重新请求这一页
                mFrom--
            }
        }
    }

    override fun initData() {
        // Only the idle state matters here; onScrolled is left empty.
        findViewById<RecyclerView>(R.id.rcv_video_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // 当滑动停止的时候判断当时显示的item是不是上一个显示的item，如果不是，开启播放
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // After the pager settles, findSnapView returns the page that PagerSnapHelper
                    // aligned, and its adapter position and holder are taken from it.
                    val finalItemView = snapHelper!!.findSnapView(layoutManager)
                    val curPosition = recyclerView.getChildAdapterPosition(finalItemView!!)
                    val viewHolder = recyclerView.getChildViewHolder(finalItemView)
                    // Players are released and restarted only when the settled page differs from
                    // the last one. A drag that snaps back to the same page leaves playback alone.
                    if (currentPosition != curPosition) {
                        Jzvd.releaseAllVideos()
                        if (viewHolder is VideoViewHolderMP) {
                            if (isInternetAvailable()) {
                                viewHolder.jz_video.startVideoAfterPreloading()
                            } else {
                                Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
                            }
                        }


                        // Prefetches when landing on the second-last item. With 10 items that is
                        // index 8, which increments mFrom and loads the next page. The check uses
                        // equality, so skipping past that index does not trigger a load.
                        if (curPosition == mList!!.size - 2 && isCanScroll) {
                            // mFrom is raised before the request, and getDataList lowers it again
                            // on failure, so landing on that index again retries the same page.
                            mFrom++
                            getDataList()
                        }
                    }
                    // mVideoBean and mHolder are what the download, set-call and status code act
                    // on. They must point at the page now on screen, not at the last holder the
                    // adapter bound, also when a drag bound a neighbour and snapped back.
                    if (viewHolder is VideoViewHolderMP) {
                        mVideoBean = mList?.get(curPosition)
                        mHolder = viewHolder
                    }
                    // Updated on every idle state, including when the page did not change.
                    currentPosition = curPosition
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // 沉浸式
        val ll_title: RelativeLayout = findViewById(R.id.rl_video_top)
        StatusBarUtil.setPaddingSmart(this, ll_title)
        StatusBarUtil.darkMode(this, false)

        // 准备工作：设置RecyclerView的属性
        snapHelper = PagerSnapHelper() // 使用该类使RecyclerView像viewpager一样分页滚动
        // Attached before the adapter is set, so the list snaps one page per fling.
        snapHelper!!.attachToRecyclerView(findViewById(R.id.rcv_video_list))
        videoAdapter = ListVideoAdapterMP(mList)
        // Returns false while ll_back is disabled, which happens only between a download's start
        // callbacks and its end callbacks.
        layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                // 下载中禁止上下滑动
                return findViewById<LinearLayout>(R.id.ll_back).isEnabled
            }
        }
        findViewById<RecyclerView>(R.id.rcv_video_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rcv_video_list).adapter = videoAdapter
        // Opens on the item the caller chose. onHolder autoplays the page whose position equals
        // mPosition.
        findViewById<RecyclerView>(R.id.rcv_video_list).scrollToPosition(mPosition)

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }

        // 声音按钮状态处理
        findViewById<ImageView>(R.id.iv_voice).setOnClickListener {
            if(!isInternetAvailable()){
                Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            UiUtils.loadVideoAd(this) {
                try {
                    if (MmkvUtil.getBoolean("isNoVoice")) {
                        MyVideoPlayer.setVolume(1)
                        findViewById<ImageView>(R.id.iv_voice).setImageResource(2131493089)
                        MmkvUtil.set("isNoVoice", false)
                    } else {
                        MyVideoPlayer.setVolume(0)
                        findViewById<ImageView>(R.id.iv_voice).setImageResource(2131493090)
                        MmkvUtil.set("isNoVoice", true)
                    }
                } catch (ex: Exception) {
                }
            }
        }
        // Applies the stored mute state at start-up, using the same volume and icon pair as the
        // toggle above.
        if (MmkvUtil.getBoolean("isNoVoice")) {
            // 设置静音
            MyVideoPlayer.setVolume(0)
            findViewById<ImageView>(R.id.iv_voice).setImageResource(2131493090)
        } else {
            // 恢复音量
            MyVideoPlayer.setVolume(1)
            findViewById<ImageView>(R.id.iv_voice).setImageResource(2131493089)
        }
    }


    /**
     * Binds each DataDTO to a full-page holder and wires that page's buttons.
     */
    inner class ListVideoAdapterMP(d: List<DataDTO?>?) : SDBaseRecAdapter<DataDTO?, VideoViewHolderMP>(d) {
        override fun onCreateHolder(): VideoViewHolderMP {
            return VideoViewHolderMP(getViewByRes(R.layout.mp_item_video_detail))
        }

        @SuppressLint("SetTextI18n")
        override fun onHolder(holder: VideoViewHolderMP?, data: DataDTO?, position: Int) {
            // Set on every bind, including neighbouring pages bound off-screen. initStatus at the
            // end of this method relies on these two fields pointing at this holder.
            mHolder = holder
            mVideoBean = data

            // Forces each item to the full height of the list, so every snap shows exactly one
            // video.
            val lp: ViewGroup.LayoutParams = holder?.itemView!!.layoutParams
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT

            // Preview button: after the ad, it sets VideoClick to true and reapplies the status,
            // which hides rl_show and ll_show_right and shows ll_set.
            RxUtils.doubleClick(holder.tv_show, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    if (!isInternetAvailable()) {
                        Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
                        return
                    }

                    UiUtils.loadVideoAd(this@VideoListActivity) {
                        MobclickAgent.onEvent(this@VideoListActivity, "yl")
                        MmkvUtil.set("VideoClick", true)
                        initStatus()
                    }
                }
            })

            // The download, local-video, ring and call buttons below only record a type and call
            // checkAndRequestPermission. iv_refuse, iv_accept and tv_set all use "call".
            RxUtils.doubleClick(holder.tv_downlaod_video, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // 下载
                    type = "download"
                    checkAndRequestPermission()
                }
            })

            RxUtils.doubleClick(holder.tv_video_zz, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    type = "video"
                    checkAndRequestPermission()
                }
            })

            RxUtils.doubleClick(holder.tv_ring_zz, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    type = "ring"
                    checkAndRequestPermission()
                }
            })

            RxUtils.doubleClick(holder.iv_refuse, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    type = "call"
                    checkAndRequestPermission()
                }
            })

            RxUtils.doubleClick(holder.iv_accept, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    type = "call"
                    checkAndRequestPermission()
                }
            })

            RxUtils.doubleClick(holder.tv_set, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(this@VideoListActivity, "szldx")
                    type = "call"
                    checkAndRequestPermission()
                }
            })

            // Applies the set/preview state to this holder while mHolder still refers to it.
            initStatus()

            // 视频背景
            holder.iv_bg.setOnClickListener {
                if (MmkvUtil.getBoolean("VideoClick")) {
                    MmkvUtil.set("VideoClick", false)
                } else {
                    MmkvUtil.set("VideoClick", true)
                }
                initStatus()
            }

            holder.tv_video_name.text = mVideoBean?.nm
            // The player is given the url and name, and Glide loads the pvurl image into its
            // poster view.
            holder.jz_video.setUp(mVideoBean?.url, mVideoBean?.nm, Jzvd.SCREEN_NORMAL)
            Glide.with(context).load(mVideoBean?.pvurl).into(holder.jz_video.posterImageView)
            Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT)
            // Only the start page autoplays on bind. Every other page is started by the scroll
            // listener.
            if (mPosition == position) {
                if (isInternetAvailable()) {
                    holder.jz_video.startVideoAfterPreloading()
                } else {
                    Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Works on whatever mHolder and mVideoBean point at. If this video's save path equals
     * "CallPhoneVideo", which setDefaultCall stores, the page shows "已设定", hides tv_set and
     * ll_set, and disables the preview and background, returning before VideoClick is read.
     * Otherwise the controls are re-enabled and VideoClick chooses which panel is visible.
     */
    fun initStatus() {
        LogUtils.e("click status ${MmkvUtil.getBoolean("VideoClick")}")

        if (DownloadHelper.getVideoSavePath(mVideoBean?.url) == MmkvUtil.getString("CallPhoneVideo")) {
            mHolder?.rl_show?.visibility = View.VISIBLE
            mHolder?.ll_show_right?.visibility = View.VISIBLE
            mHolder?.ll_set?.visibility = View.GONE
            mHolder?.tv_show?.text = "已设定"
            mHolder?.tv_set?.visibility = View.GONE
            mHolder?.iv_bg?.isEnabled = false
            mHolder?.tv_show?.isEnabled = false
            return
        }

        mHolder?.tv_show?.text = "预览"
        mHolder?.tv_set?.visibility = View.VISIBLE
        mHolder?.iv_bg?.isEnabled = true
        mHolder?.tv_show?.isEnabled = true

        // 是否展开
        if (MmkvUtil.getBoolean("VideoClick")) {
            mHolder?.rl_show?.visibility = View.GONE
            mHolder?.ll_show_right?.visibility = View.GONE
            mHolder?.ll_set?.visibility = View.VISIBLE
        } else {
            mHolder?.rl_show?.visibility = View.VISIBLE
            mHolder?.ll_show_right?.visibility = View.VISIBLE
            mHolder?.ll_set?.visibility = View.GONE
        }
    }

    /**
     * Every child view is looked up once when the holder is created.
     */
    inner class VideoViewHolderMP(var rootView: View) : SDBaseRecViewHolder(rootView) {
        var tv_video_name: TextView = rootView.findViewById(R.id.tv_video_name)
        var iv_bg: ImageView = rootView.findViewById(R.id.iv_bg)
        var jz_video: MyVideoPlayer = rootView.findViewById(R.id.jz_video)
        var tv_show: TextView = rootView.findViewById(R.id.tv_show)
        var tv_video_zz: TextView = rootView.findViewById(R.id.tv_video_zz)
        var tv_ring_zz: TextView = rootView.findViewById(R.id.tv_ring_zz)
        var tv_downlaod_video: TextView = rootView.findViewById(R.id.tv_downlaod_video)
        var iv_refuse: ImageView = rootView.findViewById(R.id.iv_refuse)
        var iv_accept: ImageView = rootView.findViewById(R.id.iv_accept)
        var tv_set: TextView = rootView.findViewById(R.id.tv_set)
        var rl_show: RelativeLayout = rootView.findViewById(R.id.rl_show)

        var ll_show_right: LinearLayout = rootView.findViewById(R.id.ll_show_right)
        var ll_set: LinearLayout = rootView.findViewById(R.id.ll_set)
    }

    // 重写返回键处理，下载中不允许
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // While ll_back is disabled, that is during a download, the back key is consumed by
        // returning true. All other keys pass through unchanged.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            val isShow = findViewById<LinearLayout>(R.id.ll_back).isEnabled
            return if (!isShow) {
                true
            } else {
                super.dispatchKeyEvent(event)
            }
        } else return super.dispatchKeyEvent(event)
    }

    /**
     * 100 is the default-dialer request, 101 the write-settings screen, and 102 the local video
     * list. onActivityResult matches on these values.
     */
    val REQUEST_CODE_GENERAL_BASIC = 100
    val REQUEST_CODE_GENERAL_SYSTEM_SETTING = 101
    val REQUEST_CODE_GENERAL_LOCAL_SET_SUCCESS = 102

    /**
     * On confirm, the ring path is stored under "CallShowRing" for every type. For "call", the
     * video is added to the history unless its id is already there, its save path becomes
     * "CallPhoneVideo", VideoClick is reset so the panel collapses, the status is refreshed, and
     * "setCallPhone" is posted.
     */
    private fun setDefaultCall() {
        val dialog = SDSetTingShowDialog(this)
        dialog.setSureListener(object : SDSetTingShowDialog.Linstener {
            override fun onClick() { // 进入设置默认弹窗
                MmkvUtil.set("CallShowRing", DownloadHelper.getRingSavePath(mVideoBean?.url))
                when (type) {
                    // 来电
                    "call" -> {
                        var isHave = false
                        // A linear scan that matches by id, so a video already in the history is
                        // not inserted twice.
                        for (bean in ShowResultUtils.getHistoryList()) {
                            if(bean.id == mVideoBean?.id){
                                isHave = true
                            }
                        }
                        if(!isHave){
                            mVideoBean?.isSelected = false
                            ShowResultUtils.insertHistory(mVideoBean!!)
                        }
                        MmkvUtil.set("CallPhoneVideo", DownloadHelper.getVideoSavePath(mVideoBean?.url))
                        MmkvUtil.set("VideoClick", false)
                        initStatus()
                        EventBus.getDefault().post(SDMessageWrap.getInstance("setCallPhone"))
                    }

                    // 铃声
                    "ring" -> {

                    }
                }
            }
        })
        dialog.show()
    }

    /**
     * Download callbacks can arrive after the activity has begun finishing. In that case no dialog
     * or settings screen is opened.
     */
    fun toSetCall(){
        if (isFinishing) return
        toSetRingOrCall()
    }

    private fun toSetRing() {
        // Passes the video url with the song name and singer. Only success leads on to the
        // setDefaultCall confirmation dialog.
        RingSetUtil.setDefaultRing(this@VideoListActivity, mVideoBean?.url, mVideoBean?.song?.name, mVideoBean?.song?.singer, object: RingSetUtil.Listener{
            override fun onSuccess() {
                setDefaultCall()
            }
        })
    }

    // 设置默认来电或者铃声
    private fun toSetRingOrCall() {

        // 来电默认
        when (type) {
            "call" -> {
                // Asks to become the default dialer only when the app is not already the default
                // dialer. The result comes back through onActivityResult with code 100.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 先判断当前系统版本，如果大于 23，也就是 6.0 以上才支持修改默认电话应用。
                    // 然后判断当前应用是不是默认电话应用，如果是直接弹窗，如果不是修改默认电话应用
                    if (CheckDefaultUtil.isDefaultPhoneCallApp(this)) {
                        setDefaultCall()
                    } else {
                        // From Android 10, the dialer role is requested through RoleManager; on
                        // older versions ACTION_CHANGE_DEFAULT_DIALER is used. The package extra
                        // is added to either intent.
                        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) getSystemService(RoleManager::class.java).createRequestRoleIntent(RoleManager.ROLE_DIALER) else Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, packageName)
                        // When no activity handles the intent, a toast is shown instead of calling
                        // startActivityForResult, which would otherwise throw.
                        if (intent.resolveActivity(packageManager) != null) {
                            startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC)
                        } else {
                            Toast.makeText(this, "该手机暂不支持设置默认电话应用！", Toast.LENGTH_LONG).show()
                        }
                    }
                } else {
                    Toast.makeText(this, "Android 6.0 以上才支持修改默认电话应用！", Toast.LENGTH_LONG).show()
                }
            }

            // 铃声设置
            "ring" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // If writing system settings is not yet allowed, this app's page on the
                    // write-settings screen is opened. The result comes back with code 101.
                    if (Settings.System.canWrite(this)) {
                        toSetRing()
                    } else {
                        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                        intent.data = Uri.parse("package:"+ this.packageName)
                        startActivityForResult(intent, REQUEST_CODE_GENERAL_SYSTEM_SETTING)
                    }
                }
            }

            "download" -> {
                // A plain download ends here with a toast; nothing is applied.
                ToastUtils.showShort("下载成功")
            }
        }
    }

    private fun toShowPermissionFail() {
        // Dialog variant 1, with a listener that does nothing, so confirming only closes it.
        val dialog = SDSetTingShowDialog(this, 1)
        dialog.setSureListener(object : SDSetTingShowDialog.Linstener {
            override fun onClick() {
                // 直接取消
            }
        })
        dialog.show()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        LogUtils.d("setdefault callback $resultCode")

        // For the dialer request, only RESULT_OK continues to the set-call dialog; any other
        // result shows the failure dialog.
        if (requestCode == REQUEST_CODE_GENERAL_BASIC) {
            if (resultCode == Activity.RESULT_OK) {
                setDefaultCall()
            } else {
                toShowPermissionFail()
            }
        } else if (requestCode == REQUEST_CODE_GENERAL_SYSTEM_SETTING) {
            // Checks canWrite again rather than the result code.
            if (Settings.System.canWrite(this@VideoListActivity)) {
                toSetRing()
            } else {
                toShowPermissionFail()
            }
        } else if (requestCode == REQUEST_CODE_GENERAL_LOCAL_SET_SUCCESS) {
            // Any return from the local list refreshes the current page and posts "setCallPhone",
            // whatever the result code.
            initStatus()
            EventBus.getDefault().post(SDMessageWrap.getInstance("setCallPhone"))
        }
    }

    override fun setLayoutId(): Int {
        return 2131427378
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.e("video list onDestroy")
        // A next-page request still running is cancelled, so it no longer updates this screen.
        if (pageJob != null) {
            pageJob?.cancel()
            pageJob = null
        }
        // Releases every video player when the screen is destroyed.
        Jzvd.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback and records that a pause happened, so onResume can restart it.
        Jzvd.goOnPlayOnPause()
        isPlayResume = true
    }

    override fun onResume() {
        super.onResume()
        if (isPlayResume) {
            Jzvd.goOnPlayOnResume()
            isPlayResume = false
        }
    }

    /**
     * Shared with the caller instead of being passed in the Intent. actionStart overwrites all
     * four fields before starting, and getDataList changes mList and mFrom while paging.
     */
    companion object {
        var mList: MutableList<DataDTO>? = null
        var mSubId: String? = ""
        var mPosition = 0
        var mFrom = 0
        fun actionStart(context: Context, mlist: MutableList<DataDTO>?, mPosition: Int = 0, mSubId: String? = "", mFrom: Int = 0) {
            val intent = Intent(context, VideoListActivity::class.java)
            Companion.mPosition = mPosition
            // This is the caller's list, so pages appended later also appear in the list the
            // caller holds.
            mList = mlist
            Companion.mSubId = mSubId
            Companion.mFrom = mFrom
            context.startActivity(intent)
        }
    }
}
