/*
 * Mirrors one download task's lifecycle onto the fragment's screen. The ll_download panel is shown
 * on start and hidden on pause, error, cancel and completion, while each progress event writes the
 * whole-number percent both to tv_load_percent and to the fragment's mAudioBean. View changes are
 * posted through ThreadUtils.runOnUiThread. A finished download and an already present file both
 * end in fragment.toRing().
 */
package com.mc.callshow.flicker.ui.ring

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.download.DownloadTask
import com.mc.callshow.flicker.download.IDownloadTaskListener
import com.mc.callshow.flicker.util.LogUtils
import com.mc.callshow.flicker.util.ThreadUtils
import com.mc.callshow.flicker.util.isInternetAvailable

class DownloadRingListener(
    private val fragment: SDNewRingFragment,
) : IDownloadTaskListener {
    /**
     * 任务开始下载事件
     */
    override fun onStart(task: DownloadTask?) {
        LogUtils.d("download onStart")
        ThreadUtils.runOnUiThread {
            fragment.view!!.let {
                it.findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
            }
        }

    }

    /**
     * 任务准备阶段事件
     */
    override fun onPrepare(task: DownloadTask?) {
        LogUtils.d("download onPrepare")
    }

    /**
     * 任务下载中事件
     */
    override fun onDownloading(task: DownloadTask?) {
        LogUtils.d("download onDownloading")
        ThreadUtils.runOnUiThread {
            fragment.view!!.let {
                // The identical percent string also goes into mAudioBean.percent, so the bean and
                // the label stay in step.
                it.findViewById<TextView>(R.id.tv_load_percent).text = "${task?.percent?.toInt()}%"
                fragment.mAudioBean?.percent = "${task?.percent?.toInt()}%"
            }
        }

    }

    /**
     * 任务暂停事件
     */
    override fun onPause(task: DownloadTask?) {
        LogUtils.d("download onPause")
        ThreadUtils.runOnUiThread {
            fragment.view!!.let {
                it.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            }
        }

    }

    /**
     * 任务错误事件
     */
    override fun onError(task: DownloadTask?, errorCode: Int) {
        LogUtils.d("download onError")
        ThreadUtils.runOnUiThread {

            // The toast appears only when isInternetAvailable() reports no connection; with a
            // connection the error only hides the panel.
            if (!isInternetAvailable()) {
                Toast.makeText(fragment.requireContext(), "网络连接异常！", Toast.LENGTH_LONG).show()
            }

            fragment.view!!.let {
                it.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            }
        }


    }


    /**
     * 任务取消事件
     */
    override fun onCancel(task: DownloadTask?) {
        LogUtils.d("download onCancel")
        ThreadUtils.runOnUiThread {
            fragment.view!!.let {
                it.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            }
        }

    }

    /**
     * 任务完成事件
     *
     */
    override fun onCompleted(task: DownloadTask?) {
        LogUtils.d("download onCompleted")
        ThreadUtils.runOnUiThread {
            fragment.view!!.let {
                it.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            }
            // toRing() runs inside the same posted block, after the panel is hidden.
            fragment.toRing()
        }

    }

    /**
     * 任务已完成事件
     */
    override fun onAlreadyDownload() {
        LogUtils.d("download onAlreadyDownload")
        // Set to "100%" here because this path gets no progress events to fill in the bean's
        // percent.
        fragment.mAudioBean?.percent = "100%"
        // This path is not posted through ThreadUtils, so toRing() runs on whatever thread
        // delivered the callback.
        fragment.toRing()
    }
}
