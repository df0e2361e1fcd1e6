/*
 * Shows a paged list of audio entries fetched from a remote service and lets the user preview,
 * download and apply them. When the "name" extra is "分类", getData first loads a horizontal strip
 * of sub-columns and lists the first one; otherwise getDataList lists the "subid" extra directly.
 * The fields from, subId and columnList carry the paging state between refresh, load-more and
 * column taps, and one MediaPlayer plays previews, with mPosition marking the row last tapped.
 * Setting a ring runs as a chain: toSettingCLorRing stores mAudioBean, then storage permission,
 * download, write-settings permission, and finally SDRingSetUtil, each step reading mAudioBean.
 */
package com.mc.callshow.flicker.ui.ring

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import prefs.UiUtils.loadInterstitialAd
import prefs.UiUtils.loadVideoAd
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.adapter.SDColumnSubAdapter
import com.mc.callshow.flicker.adapter.WCRingListAdapter
import com.mc.callshow.flicker.api.SDCommonRetrofitClient
import com.mc.callshow.flicker.bean.SDColumnListBean
import com.mc.callshow.flicker.bean.SDColumnSubBean
import com.mc.callshow.flicker.dialog.SDLDPermissionWarningDialog
import com.mc.callshow.flicker.dialog.SDLDRingSettingDialog
import com.mc.callshow.flicker.dialog.SDSetTingShowDialog
import com.mc.callshow.flicker.download.DownloadHelper
import com.mc.callshow.flicker.download.DownloadTask
import com.mc.callshow.flicker.download.IDownloadTaskListener
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.ui.web.WebHelper
import com.mc.callshow.flicker.util.LogUtils
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.RxUtils
import com.mc.callshow.flicker.util.StatusBarUtil
import com.mc.callshow.flicker.util.ThreadUtils
import com.mc.callshow.flicker.util.isInternetAvailable
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_classify_ring.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.io.IOException
import java.util.UUID

/**
 * Implements OnCompletionListener so play() can register the activity itself, letting a finished
 * preview clear its row's playing flag.
 */
class SDClassifyRingActivity : SDBaseActivity(), MediaPlayer.OnCompletionListener {
    /**
     * Sub-columns left after the filter in getData; mSubPosition is the index of the selected one.
     */
    private var cloumnSub: MutableList<SDColumnSubBean.Data.Col>? = null
    private var columnSubAdapter: SDColumnSubAdapter? = null
    /**
     * Page counter sent as "px". Zero means the first page, whose result replaces columnList;
     * larger values append to it.
     */
    private var from = 0
    private var mSubPosition = 0
    private var ringListAdapter: WCRingListAdapter? = null
    /**
     * True from prepareAsync until the prepared listener runs; pause() does nothing while it is
     * set.
     */
    @JvmField
    var isPreparing = false
    /**
     * Column id sent as "id" when listing. It comes from the intent, or is replaced by the first
     * or the tapped sub-column.
     */
    private var subId: String? = null
    private var mMideaPlayer: MediaPlayer? = null
    private var name: String? = ""
    private var columnList: MutableList<SDColumnListBean.Data> = mutableListOf()
    /**
     * Entry picked in toSettingCLorRing. downloadRing, toSetRing and toSetSuccessDialog read it
     * rather than taking a parameter, so it must be set first.
     */
    private var mAudioBean: SDColumnListBean.Data? = null
    /**
     * Row index last passed to onPlay; -1 until a row is tapped.
     */
    private var mPosition = -1
    private var columnsJob: Job? = null
    private var listJob: Job? = null
    private val REQUEST_CODE_GENERAL_SET_RING = 10001
    private var isShowInter = false

    override fun setLayoutId() = R.layout.activity_classify_ring


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_classify_top)
        StatusBarUtil.darkMode(this, true)

        subId = intent.getStringExtra("subid")
        name = intent.getStringExtra("name")
        tv_title.text = name


        // Only this title turns on the sub-column strip and makes toGetData call getData; any
        // other title lists subId at once.
        if (name == "分类") {
            rcv_sub.visibility = View.VISIBLE
            rcv_sub.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            columnSubAdapter = SDColumnSubAdapter()
            rcv_sub.adapter = columnSubAdapter
        } else {
            rcv_sub.visibility = View.GONE
        }

        // One player serves every preview; play() resets it before each new source.
        mMideaPlayer = MediaPlayer()

        rcv_video.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        ringListAdapter = WCRingListAdapter(this)
        rcv_video.adapter = ringListAdapter

        iv_back.setOnClickListener {
            finish()
        }

        RxUtils.doubleClick(tv_try_again, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Passing true makes an offline retry also show a toast.
                toGetData(true)
            }
        })

        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Pages are counted one by one: after the first page (px = 0), the next request
                // sends px = 1.
                from += 1
                toRefreshGetData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to zero makes getDataList replace columnList instead of appending to
                // it.
                from = 0
                toRefreshGetData()
            }
        })
    }

    override fun initData() {
        toGetData()
    }

    /**
     * isShow only decides the offline toast; initData passes false, so an offline first launch
     * shows just the no-network view.
     */
    private fun toGetData(isShow: Boolean = false) {
        if (isInternetAvailable()) {
            refreshLayout?.visibility = View.VISIBLE
            ll_no_network.visibility = View.GONE
            ll_download.visibility = View.GONE
            if (name == "分类") {
                getData()
            } else {
                toRefreshGetData()
            }
        } else {
            refreshLayout?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
            ll_download.visibility = View.GONE
            if (isShow) {
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }


    private fun getData() {
        // Runs on the main dispatcher, so views are updated directly after the request returns;
        // onDestroy cancels the job.
        columnsJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val map = mutableMapOf<String, Any>()
                map["a"] = MmkvUtil.getString("callshow_key")
                map["id"] = "324821"
                map["px"] = 0
                map["ps"] = 20
                // A fresh UUID without its four dashes, 32 hex characters, is sent on every call.
                map["tc"] = UUID.randomUUID().toString().replace("-", "")
                val mPostRequestService =
                    SDCommonRetrofitClient(2).service
                val response = mPostRequestService.getColumnSub(map)
                // With no cols in the response nothing further happens: no column is selected and
                // no list is loaded.
                if (response.data?.cols != null) {
                    cloumnSub =
                        response.data?.cols?.filter { it.name != "轮播图" }?.toMutableList()
                    cloumnSub?.let {

                        // An empty list left after filtering makes it[0] throw. The exception is
                        // caught below, which shows the no-network view and its retry.
                        it[0].isSelected = true
                        mSubPosition = 0
                        subId = it[0].id
                        LogUtils.d("subid " + it[0].id)
                        columnSubAdapter?.setNewInstance(it)
                        // The list is requested only after subId holds the first sub-column's id.
                        getDataList()
                        columnSubAdapter?.setOnItemClickListener { adapter, view, position ->

                            if (mSubPosition == position) {
                                return@setOnItemClickListener
                            }
                            loadInterstitialAd(this@SDClassifyRingActivity) {

                            }
                            if (isPlaying()) {
                                pause()
                            }
                            mSubPosition = position
                            subId = cloumnSub!![position].id
                            // map is used only for its side effect: exactly the tapped column is
                            // marked selected.
                            cloumnSub!!.map {
                                it.isSelected = it.id == subId
                            }
                            // A new column always starts again from its first page.
                            from = 0
                            LogUtils.d("subid click $subId")
                            toRefreshGetData()
                            columnSubAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure, a column list left empty by the filter included, switches to the
                // no-network view, whose retry asks for the columns again, as getDataList does.
                refreshLayout?.visibility = View.GONE
                ll_no_network.visibility = View.VISIBLE
                ll_download.visibility = View.GONE
            }
        }

    }

    private fun getDataList() {

        listJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val map = mutableMapOf<String, Any>()
                map["a"] = MmkvUtil.getString("callshow_key")
                // A null subId throws here; the catch below then shows the no-network view.
                map["id"] = subId!!
                map["px"] = from
                map["ps"] = 20
                map["tc"] = UUID.randomUUID().toString().replace("-", "")


                val mPostRequestService =
                    SDCommonRetrofitClient(2).service
                val response = mPostRequestService.getColumnList(map)
                // The indicator matching the request is stopped before data is checked, so it
                // stops even when data is null.
                if (from == 0) {
                    refreshLayout?.finishRefresh()
                } else {
                    refreshLayout?.finishLoadMore()
                }
                // Null data leaves the list and the load-more switch as they were.
                if (response.data == null) {
                    return@launch
                }
                response.data?.let {
                    // A short page means the end: 13 rows disable load-more, while exactly 20 keep
                    // it enabled, so one more request may return fewer or none.
                    if (it.count() < 20) {
                        refreshLayout?.setEnableLoadMore(false)
                    } else {
                        refreshLayout?.setEnableLoadMore(true)
                    }

                    if (from == 0) {
                        // columnList now refers to the response's own list, and later pages are
                        // appended to it.
                        columnList = it as MutableList<SDColumnListBean.Data>
                        ringListAdapter?.setNewInstance(columnList)
                    } else {
                        columnList.addAll(it)
                        ringListAdapter?.setList(columnList)
                    }
                }

                // Set again on every page load. The callbacks read columnList when tapped, so
                // index i refers to the list as it stands then.
                ringListAdapter?.setButtonListener(object : WCRingListAdapter.Linstener {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onPlay(i: Int, bean: SDColumnListBean.Data) {
                        // Tapping the row that is playing pauses it and clears every flag. Any
                        // other tap plays that row and flags only rows with its id. For example,
                        // with row 3 playing, tapping 3 pauses, while tapping 5 switches to 5.
                        if (isPlaying() && mPosition == i) {

                            pause()
                            columnList.map {
                                it.isPlaying = false
                            }
                            ringListAdapter?.notifyDataSetChanged()
                        } else {
                            play(columnList[i].audiourl)
                            columnList.map {
                                it.isPlaying = it.id == columnList[i].id
                            }
                            ringListAdapter?.notifyDataSetChanged()
                        }
                        // Recorded in both branches, so a later tap on the same row is seen as a
                        // toggle.
                        mPosition = i
                    }

                    override fun onSet(bean: SDColumnListBean.Data) {
                        toSettingCLorRing(bean)
                    }

                })
            } catch (e: Exception) {
                // On failure the same indicator is stopped before the no-network view replaces the
                // list.
                if (from == 0) {
                    refreshLayout?.finishRefresh()
                } else {
                    refreshLayout?.finishLoadMore()
                }
                refreshLayout?.visibility = View.GONE
                ll_no_network.visibility = View.VISIBLE
                ll_download.visibility = View.GONE

            }
        }

    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // Both storage permissions must be granted before downloadRing runs; any refusal shows the
        // warning dialog instead.
        RxPermissions(this)
            .requestEach(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .reduce { first, next -> if (first.granted) next else first }
            .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    // accept runs once: with the first permission refused, else with the last.
                    if (permission.granted) {
                        downloadRing()
                    } else {
                        SDLDPermissionWarningDialog(this@SDClassifyRingActivity).show()
                    }
                }
            })
    }

    private fun downloadRing() {
        // Callbacks other than onPrepare and onAlreadyDownload post their view changes through
        // ThreadUtils.runOnUiThread. The progress panel is shown on start and hidden on every
        // ending.
        DownloadHelper.downloadAudioUrl(mAudioBean?.audiourl, object : IDownloadTaskListener {
            override fun onCancel(task: DownloadTask?) {
                LogUtils.d("download onCancel")
                ThreadUtils.runOnUiThread {

                    ll_download.visibility = View.GONE
                }
            }

            override fun onCompleted(task: DownloadTask?) {
                LogUtils.d("download onCompleted")
                ThreadUtils.runOnUiThread {

                    ll_download.visibility = View.GONE
                    toRing()
                }
            }

            override fun onDownloading(task: DownloadTask?) {
                LogUtils.d("download onDownloading")
                ThreadUtils.runOnUiThread {
                    tv_load_percent?.text = "" + task?.percent?.toInt() + "%"

                }
            }

            override fun onError(task: DownloadTask?, errorCode: Int) {
                LogUtils.d("download onError")
                ThreadUtils.runOnUiThread {
                    // The toast appears only when the device is offline at the moment of the
                    // error; other errors just hide the panel.
                    if (!isInternetAvailable()) {
                        Toast.makeText(this@SDClassifyRingActivity, "网络连接异常！", Toast.LENGTH_LONG)
                            .show()
                    }

                    ll_download.visibility = View.GONE
                }

            }

            override fun onPause(task: DownloadTask?) {
                LogUtils.d("download onPause")
                ThreadUtils.runOnUiThread {

                    ll_download.visibility = View.GONE
                }
            }

            override fun onPrepare(task: DownloadTask?) {
                LogUtils.d("download onPrepare")
            }

            override fun onStart(task: DownloadTask?) {
                LogUtils.d("download onStart")
                ThreadUtils.runOnUiThread {

                    ll_download.visibility = View.VISIBLE
                }
            }

            override fun onAlreadyDownload() {
                LogUtils.d("download onAlreadyDownload")


                // An earlier download skips the progress panel and goes straight to the
                // write-settings step.
                toRing()


            }
        })
    }

    /**
     * Shown when the user returns from the write-settings screen without granting it; its confirm
     * listener does nothing.
     */
    private fun toShowPermissionFail() {

        val dialog = SDSetTingShowDialog(this, 1)
        dialog.setSureListener(object : SDSetTingShowDialog.Linstener {
            override fun onClick() {


            }

        })
        dialog.show()
    }

    fun play(audioFile: String?) {
        try {
            // reset returns the player to idle, so a new source can be set whatever state it was
            // left in.
            mMideaPlayer?.reset()
            mMideaPlayer?.setDataSource(audioFile)
            // Returns at once; playback begins in mPreparedListener. If setDataSource throws
            // IOException, isPreparing stays false.
            mMideaPlayer?.prepareAsync()
            isPreparing = true
            mMideaPlayer?.setOnPreparedListener(mPreparedListener)
            mMideaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private val mPreparedListener = MediaPlayer.OnPreparedListener { mp ->
        // 注意，mp 和 mMediaPlayer 是同一个对象
        isPreparing = false
        mMideaPlayer?.start()
    }


    fun pause() {
        if (isPreparing()) return
        if (!isPlaying()) return
        mMideaPlayer?.pause()
    }

    /**
     * A released player, null after onDestroy, counts as not playing.
     */
    fun isPlaying() = mMideaPlayer?.isPlaying ?: false

    /**
     * The private function shares its name with the field: calls with parentheses resolve to this
     * check, and bare uses to the field.
     */
    private fun isPreparing() = (mMideaPlayer != null) && isPreparing

    @SuppressLint("NotifyDataSetChanged")
    override fun onCompletion(mp: MediaPlayer?) {
        // mPosition starts at -1 and only changes in onPlay. onPause calls this directly while a
        // track plays, and playing only begins from onPlay, so the index points at the row that
        // was started. A refresh that replaces columnList with a shorter page can leave mPosition
        // past its end; then no row of the new page is cleared.
        columnList.getOrNull(mPosition)?.isPlaying = false
        ringListAdapter?.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        // 如果页面不可见，停止播放
        if (isPlaying()) {
            // 这个时候暂停的话，不会走结束接口
            if (!isShowInter) {
                pause()
                onCompletion(mMideaPlayer)
            }

        }
    }

    override fun onDestroy() {

        // The player is paused if it plays, then released with the screen.
        if (isPlaying()) {
            pause()
        }
        mMideaPlayer?.release()
        mMideaPlayer = null
        // These scopes are not tied to the activity, so cancelling here keeps pending requests
        // from updating views after the screen is destroyed.
        columnsJob?.cancel()
        listJob?.cancel()
        super.onDestroy()
    }

    /**
     * Unlike toGetData, it always lists the current subId, never reloads the sub-columns and shows
     * no toast.
     */
    private fun toRefreshGetData() {
        if (isInternetAvailable()) {
            refreshLayout?.visibility = View.VISIBLE
            ll_no_network.visibility = View.GONE
            ll_download.visibility = View.GONE

            getDataList()
        } else {
            refreshLayout?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
            ll_download.visibility = View.GONE
        }
    }

    private fun toRequestRing() {

        // Below API 23 this does nothing, so the ring is never set there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                toSetRing()

            } else {
                // Opens the system page for this package; onActivityResult checks the grant when
                // the user returns.
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.data = Uri.parse("package:$packageName")
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            }
        }
    }

    private fun toSetRing() {
        // Only success is handled: it leads to the confirmation dialog.
        SDRingSetUtil.setDefaultRing(this, mAudioBean?.audiourl, mAudioBean?.title, mAudioBean?.singer,
            object : SDRingSetUtil.Listener {
                override fun onSuccess() {
                    toSetSuccessDialog()
                }

            })
    }

    private fun toSetSuccessDialog() {
        val dialog = SDSetTingShowDialog(this)
        dialog.setSureListener(object : SDSetTingShowDialog.Linstener {
            override fun onClick() {
                // The saved path is stored under "CallShowRing" only when the user confirms the
                // dialog.
                MmkvUtil.set("CallShowRing", DownloadHelper.getRingSavePath(mAudioBean?.audiourl))

            }

        })
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            // The grant is checked again rather than trusting resultCode, which this flow does not
            // use.
            if (Settings.System.canWrite(this)) {

                toSetRing()

            } else {
                toShowPermissionFail()
            }
        }
    }

    /**
     * Called from the download callbacks once the file is available.
     */
    internal fun toRing() {
        toRequestRing()
    }

    internal fun toSettingCLorRing(bean: SDColumnListBean.Data) {
        // Stored before the dialog because the permission, download and set steps read mAudioBean
        // later.
        mAudioBean = bean
        val dialog = SDLDRingSettingDialog(this, bean)
        dialog.setButtonListener(object : SDLDRingSettingDialog.Linstener {
            override fun onSetRing() {
                checkAndRequestPermission()
            }

            override fun onSetCl() {
                // The web page opens only inside loadVideoAd's callback, with bean.id appended as
                // the wno parameter.
                loadVideoAd(this@SDClassifyRingActivity) {
                    WebHelper.showWeb(
                        this@SDClassifyRingActivity,
                        "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=" + bean.id,
                        "设置彩铃"
                    )
                }
            }

        })
        dialog.show()
    }


}
