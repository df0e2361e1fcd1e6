/*
 * Lists device videos that last 15 to 30 seconds and have a thumbnail in a two-column grid, and
 * lets the user pick one as the call video. Picking a video stores its content URI in localUrl.
 * toSetCall then either confirms at once, when this app is already the default dialer, or asks the
 * system to make it so. The system's answer comes back to onActivityResult under request code 102:
 * success leads to the same confirm dialog, and refusal leads to a failure dialog. Confirming
 * saves the URI under CallPhoneVideo, posts a setCallPhone event and finishes with RESULT_OK.
 */
package com.mc.callshow.flicker.phonecall

import android.app.Activity
import android.app.role.RoleManager
import android.content.ContentUris
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.telecom.TelecomManager
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.adapter.SDVideoLocalListAdapter
import com.mc.callshow.flicker.bean.SDMessageWrap
import com.mc.callshow.flicker.bean.SDVideoInfo
import com.mc.callshow.flicker.dialog.SDSetTingShowDialog
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.util.LogUtils
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_local_video_list.*
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class LocalVideoListActivity : SDBaseActivity() {

    /**
     * Created on the first query that finds videos; while it is null, the grid has no adapter.
     */
    var localVideoListAdapter: SDVideoLocalListAdapter? = null
    /**
     * Handed to the adapter, and click positions index into this same list.
     */
    val mSDVideoInfos: MutableList<SDVideoInfo> = mutableListOf()

    /**
     * Only the row id and the length are read; the id serves both the thumbnail lookup and the
     * content URI.
     */
    val sLocalVideoColumns = arrayOf(
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DURATION,
    )

    /**
     * Bound to selectionArgs in order, so the range is 15000 to 30000 milliseconds, with both ends
     * included by SQL BETWEEN.
     */
    val selection = "duration between ? and ?"
    val selectionArgs = arrayOf(
        TimeUnit.MILLISECONDS.convert(15, TimeUnit.SECONDS).toString(),
        TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS).toString()
    )

    /**
     * Queries external video storage for clips in the length range and appends each one that has a
     * thumbnail to mSDVideoInfos. It then shows either the grid or the empty view. A null cursor
     * leaves both views as the layout set them.
     */
    private fun initVideoData() {

        val query = contentResolver?.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            sLocalVideoColumns,
            selection,
            selectionArgs,
            null
        )

        query?.use { query ->
            val idIndex: Int = query.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val durationIndex: Int =
                query.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
            while (query.moveToNext()) {
                // A video whose mini thumbnail cannot be produced is left out of the list.
                val thumbnail = MediaStore.Video.Thumbnails.getThumbnail(
                    contentResolver, query.getLong(idIndex), MediaStore.Video.Thumbnails.MINI_KIND,
                    null
                )
                if (thumbnail == null) {
                    continue
                } else {
                    val mSDVideoInfo = SDVideoInfo()
                    mSDVideoInfo.id = query.getLong(idIndex)
                    // 单位为毫秒
                    mSDVideoInfo.duration = query.getInt(durationIndex)
                    mSDVideoInfo.contentUri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        mSDVideoInfo.id
                    )

                    LogUtils.e("local video " + mSDVideoInfo)
                    mSDVideoInfos.add(mSDVideoInfo)
                }

            }
            // An empty result hides the grid, and the toast below shows only when at least one
            // video is listed.
            if (mSDVideoInfos.size <= 0) {
                rcv_local_video.visibility = View.GONE
                ll_no_video.visibility = View.VISIBLE
            } else {
                rcv_local_video.visibility = View.VISIBLE
                ll_no_video.visibility = View.GONE
                // The first time, the adapter is created, attached and wired for clicks; later
                // runs only refresh it.
                if (localVideoListAdapter == null) {
                    localVideoListAdapter = SDVideoLocalListAdapter()
                    rcv_local_video.adapter = localVideoListAdapter
                    localVideoListAdapter?.setNewInstance(mSDVideoInfos)
                    localVideoListAdapter?.setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View, position: Int
                        ) {
                            // The item's content URI string is kept here so the confirm dialog can
                            // save it, even after a round trip through the dialer-role request.
                            localUrl = mSDVideoInfos[position].contentUri.toString()
                            toSetCall()
                        }
                    })
                } else {
                    localVideoListAdapter?.notifyDataSetChanged()
                }

                Toast.makeText(this, "已为您过滤掉比较大的本地视频！", Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * 当前需要设置的本地视频地址
     */
    var localUrl: String? = null
    /**
     * Checked in onActivityResult to tell the default-dialer request's answer apart from other
     * results.
     */
    val REQUEST_CODE_GENERAL_LOCAL_VIDEO = 102

    /**
     * Confirming ends this screen: the chosen URI is saved under CallPhoneVideo, other screens get
     * a setCallPhone event, and the caller receives RESULT_OK.
     */
    private fun setDefaultCall() {
        val sdSetTingShowDialog = SDSetTingShowDialog(this)
        sdSetTingShowDialog.setSureListener(object : SDSetTingShowDialog.Linstener {
            override fun onClick() {
                MmkvUtil.set("CallPhoneVideo", localUrl)
                EventBus.getDefault().post(SDMessageWrap.getInstance("setCallPhone"))
                setResult(RESULT_OK)
                finish()
            }
        })
        sdSetTingShowDialog.show()

    }

    /**
     * Saving a call video needs this app to be the default dialer, so below Android 6.0 only a
     * message is shown.
     */
    private fun toSetCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (CheckDefaultUtil.isDefaultPhoneCallApp(this)) {
                setDefaultCall()
            } else {
                // Android 10 and later ask for the dialer role through RoleManager; earlier
                // versions use the change-default-dialer intent, whose extra names this app's
                // package.
                val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) getSystemService(RoleManager::class.java).createRequestRoleIntent(RoleManager.ROLE_DIALER) else Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                intent.putExtra(
                    TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                    getPackageName()
                )
                // When no activity can handle the intent, a message is shown instead of starting
                // it.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(
                        intent,
                        REQUEST_CODE_GENERAL_LOCAL_VIDEO);
                } else {
                    Toast.makeText(this, "该手机暂不支持设置默认电话应用！", Toast.LENGTH_LONG).show()
                }
            }
        } else {
            //未达到Android系统要求
            Toast.makeText(this, "Android 6.0 以上才支持修改默认电话应用！", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Shown when the user declines the dialer request; its confirm listener does nothing here, so
     * the list stays open for another try.
     */
    private fun toShowPermissionFail() {
        val sdSetTingShowDialog = SDSetTingShowDialog(this, 1)
        sdSetTingShowDialog.setSureListener(object : SDSetTingShowDialog.Linstener {
            override fun onClick() {

            }
        })
        sdSetTingShowDialog.show()
    }

    override fun setLayoutId() = R.layout.activity_local_video_list

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_local_history_top)
        StatusBarUtil.darkMode(this, true)
        // Both keys are set to true each time this screen builds its views.
        MmkvUtil.set("isFirst1", true)
        MmkvUtil.set("isFirst4", true)
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        rcv_local_video.layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
    }

    override fun initData() {
        initVideoData()

    }

    /**
     * Only the default-dialer request is handled here: RESULT_OK leads on to the confirm dialog,
     * and any other result leads to the failure dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.d("set default callback " + resultCode)
        if (requestCode == REQUEST_CODE_GENERAL_LOCAL_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                setDefaultCall()
            } else {
                toShowPermissionFail()
            }
        }
    }
}
