/*
 * A settings screen that shows the cache size and app version and wires rows for going back,
 * checking for updates, clearing the cache, toggling push, unregistering and revoking the
 * agreement. Most row actions run only inside the callback passed to UiUtils.loadInterstitialAd.
 * An update check sends a request through MainViewModel.getMainUpdate, and the reply reaches the
 * observer set in startObserve, which parses it and compares versions. Unregistering chains two
 * SDLDDeleteDialog steps (mode 0, then 1). Both that flow and the revoke dialog post
 * mClearAndExitTask on mHandler, which wipes local data and then closes every activity.
 */
package com.mc.callshow.flicker.ui.mine

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDUpdateBean
import com.mc.callshow.flicker.bean.SDUpdateInfoBean
import com.mc.callshow.flicker.bean.SDUpdateRequest
import com.mc.callshow.flicker.dialog.SDDeleteCacheDialog
import com.mc.callshow.flicker.dialog.SDFxVersionDialog
import com.mc.callshow.flicker.dialog.SDLDDeleteDialog
import com.mc.callshow.flicker.dialog.SDeleteUserDialog
import com.mc.callshow.flicker.ui.base.SDBaseVMActivity
import com.mc.callshow.flicker.util.ActivityUtil
import com.mc.callshow.flicker.util.AppSizeUtils
import com.mc.callshow.flicker.util.AppUtils
import com.mc.callshow.flicker.util.ChannelUtil
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.RxUtils
import com.mc.callshow.flicker.util.SPUtils
import com.mc.callshow.flicker.util.SearchHiUtils
import com.mc.callshow.flicker.util.ShowResultUtils
import com.mc.callshow.flicker.util.StatusBarUtil
import com.mc.callshow.flicker.util.ToastUtils
import com.mc.callshow.flicker.vm.MainViewModel
import com.umeng.analytics.MobclickAgent

import prefs.PrivacyPrefs
import prefs.UiUtils

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.io.File

class SDMineActivity : SDBaseVMActivity<MainViewModel>(){
    /**
     * Each dialog is created on its first use and kept in its field for later clicks, but its
     * listener is set again on every show.
     */
    var versionDialog: SDFxVersionDialog? = null
    var deleteUserDialog: SDeleteUserDialog? = null
    var unRegistAccountDialog: SDLDDeleteDialog? = null
    var unRegistAccountDialogTwo: SDLDDeleteDialog? = null

    /**
     * Runs on the main looper and holds the delayed exit task, so deleteAllLocalData can cancel
     * every pending post with a single call.
     */
    var mHandler = Handler(Looper.getMainLooper())

    /**
     * Resets the stored permission value to 0L, the privacy consent to false and push to false,
     * clears both search histories, and then deletes the callshow folder.
     */
    private fun deleteAllLocalData() {
        // Drops any pending mClearAndExitTask so the wipe runs once even if both the revoke and the
        // unregister dialogs posted it.
        mHandler.removeCallbacksAndMessages(null)
        MmkvUtil.set("permission",0L);
        PrivacyPrefs.setAgreed(false)
        SPUtils.getInstance().put("push", false);
        SearchHiUtils().clearHistory()
        ShowResultUtils.clearHistory()
        // For example, if the external storage root is /storage/emulated/0, the folder removed is
        // /storage/emulated/0/callshow.
        deleteDir(Environment.getExternalStorageDirectory().path + File.separator + "callshow")
    }

    /**
     * Without WRITE_EXTERNAL_STORAGE granted, this returns quietly, so the folder stays while the
     * preference resets made before it still apply.
     */
    private fun deleteDir(filePath: String) {
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
            != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val file = File(filePath)
        deleteDirAndFile(file)
    }

    /**
     * Walks the tree depth first. A null or missing file, or a directory whose listFiles returns
     * null, is left as it is.
     */
    private fun deleteDirAndFile(file: File?) {
        if (file == null || !file.exists()) return
        if (file.isDirectory()) {
            val files = file.listFiles() ?: return
            for (i in files.indices) {
                if (files.get(i).isFile()) {
                    // keep the video or ringtone that is currently in use
                    if (MmkvUtil.getString("CallPhoneVideo") != null) {
                        // This is a substring test on the whole path string. A stored value of
                        // "/x/callshow/a.mp4" keeps the file /x/callshow/a.mp4, and any other file
                        // whose path appears inside that value is kept too.
                        if (MmkvUtil.getString("CallPhoneVideo").contains(files.get(i).toString())) {
                            continue
                        }
                    }


                    if (MmkvUtil.getString("CallShowRing") != null) {
                        if (MmkvUtil.getString("CallShowRing").contains(files.get(i).toString())) {
                            continue

                        }
                    }

                    files.get(i).delete()
                } else if (files.get(i).isDirectory) {
                    // Subdirectories are emptied before this directory's own delete is tried
                    // below.
                    deleteDirAndFile(files.get(i))
                }
            }
            // Only succeeds when every child was removed; a kept file keeps this directory and its
            // parents.
            file.delete()
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        // Logs the "setting" event each time this screen is created.
        MobclickAgent.onEvent(this@SDMineActivity, "setting")

        MmkvUtil.set("isFirst4",true)
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)

        // Shows the formatted size text from AppSizeUtils. The cache-clear listener below rewrites
        // the same TextView.
        val size = AppSizeUtils.getCacheSize(this)
        findViewById<TextView>(R.id.iv_sz_qchc).setText(size)
        findViewById<TextView>(R.id.iv_update_right).setText("V" + " " + AppUtils.getAppVersionName())
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_update), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The request is rebuilt on every click. The reply comes back through
                // updateLiveData, not through a return value here.
                UiUtils.loadInterstitialAd(this@SDMineActivity, {
                    MobclickAgent.onEvent(this@SDMineActivity, "jcgx")
                    val sdUpdateRequest = SDUpdateRequest()
                    sdUpdateRequest.appSource = "sdldx"
                    sdUpdateRequest.channelName = ChannelUtil.getChannel(this@SDMineActivity)
                    sdUpdateRequest.configKey = "version_message_info"

                    getMViewModel().getMainUpdate(sdUpdateRequest)

                })
            }
        })
        RxUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.rl_sz_qchc),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    UiUtils.loadInterstitialAd(this@SDMineActivity, {
                        MobclickAgent.onEvent(this@SDMineActivity, "qchc")

                        // Only the exact text "0.00B" counts as an empty cache. In that case a
                        // toast is shown and no dialog opens.
                        if (AppSizeUtils.getCacheSize(this@SDMineActivity) == "0.00B") {
                            Toast.makeText(
                                this@SDMineActivity,
                                "您的应用已经很干净了！",
                                Toast.LENGTH_SHORT
                            ).show()
                            return@loadInterstitialAd
                        }
                        val deleteCacheDialog = SDDeleteCacheDialog(this@SDMineActivity)
                        deleteCacheDialog.setSuListen(object : SDDeleteCacheDialog.Linsten {
                            override fun onClick() {
                                //清除完缓存后改变文件夹的大小
                                AppSizeUtils.clearCache(this@SDMineActivity)
                                val size_finish = AppSizeUtils.getCacheSize(this@SDMineActivity)
                                findViewById<TextView>(R.id.iv_sz_qchc).setText(size_finish)
                            }
                        })
                        deleteCacheDialog.show()
                    })

                }
            })
        val cb_push = findViewById<CheckBox>(R.id.cb_push)
        // The saved state is applied before the listener is attached, so this first setting
        // neither loads an ad nor saves anything.
        cb_push.isChecked = SPUtils.getInstance().getBoolean("push", false)
        findViewById<CheckBox>(R.id.cb_push).setOnCheckedChangeListener { buttonView, isChecked ->
            UiUtils.loadInterstitialAd(
                this@SDMineActivity, {
                    // The new value is saved only once the ad callback runs. Setting the box to
                    // its current value does not fire the change listener again.
                    findViewById<CheckBox>(R.id.cb_push).isChecked = isChecked
                    SPUtils.getInstance().put("push", isChecked);
                }
            )
        }


        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete), object : RxUtils.OnEvent {
            override fun onEventClick() {
                UiUtils.loadInterstitialAd(this@SDMineActivity, {
                    if (unRegistAccountDialog == null) {
                        // Mode 0 is the first confirmation. Agreeing to it opens the second step
                        // instead of wiping anything.
                        unRegistAccountDialog = SDLDDeleteDialog(this@SDMineActivity, 0)
                    }
                    unRegistAccountDialog!!.setSurekListen(object : SDLDDeleteDialog.OnClickListen {
                        override fun onClickAgree() {
                            showUnRegistAccoutTwo()
                        }
                    })

                    unRegistAccountDialog!!.show()

                })
            }

        })
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete_user), object : RxUtils.OnEvent {
            override fun onEventClick() {
                UiUtils.loadInterstitialAd(this@SDMineActivity, {
                    if (deleteUserDialog == null) {
                        deleteUserDialog = SDeleteUserDialog(this@SDMineActivity)
                    }
                    deleteUserDialog!!.setSureListen(object : SDeleteUserDialog.OnClickListen {
                        override fun onClickSure() {
                            Toast.makeText(this@SDMineActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                            // The 3000 ms delay lets the toast show before the wipe and exit
                            // happen.
                            mHandler.postDelayed(mClearAndExitTask, 3000)
                        }
                    })
                    deleteUserDialog!!.show()
                })

            }
        })

    }

    /**
     * The second unregister confirmation uses mode 1. Only agreeing here schedules the wipe and
     * exit.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = SDLDDeleteDialog(this@SDMineActivity, 1)
        }
        unRegistAccountDialogTwo!!.setSurekListen(object : SDLDDeleteDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@SDMineActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                mHandler.postDelayed(mClearAndExitTask, 3000)

            }
        })

        unRegistAccountDialogTwo!!.show()
    }

    /**
     * Left empty because all setup happens in initView.
     */
    override fun initData() {

    }

    /**
     * If status is 1, the reply is compared with the installed version only when configValue
     * parses to a bean that has a versionId; otherwise nothing is shown. Any other status shows
     * the "already latest" toast.
     */
    override fun startObserve() {
        getMViewModel()?.updateLiveData?.observe(this@SDMineActivity, object :
            Observer<SDUpdateBean?> {
            override fun onChanged(it: SDUpdateBean?) {
                val sdUpdateInfoBean =
                    Gson().fromJson(it!!.configValue, SDUpdateInfoBean::class.java)
                if (it.status == 1) {
                    if (sdUpdateInfoBean != null) {
                        if (sdUpdateInfoBean.versionId != null) {


                            val localVersion: String = AppUtils.getAppVersionName()
                            val serverVersion = sdUpdateInfoBean.versionId!!
                            // AppSizeUtils.isUpdata decides from the two version names. When it
                            // returns true, the dialog is built from four fields of the reply, and
                            // each field must be non-null.
                            if (AppSizeUtils.isUpdata(localVersion, serverVersion)) {

                                versionDialog = SDFxVersionDialog(
                                    this@SDMineActivity,
                                    sdUpdateInfoBean.versionId!!,
                                    sdUpdateInfoBean.versionBody!!,
                                    sdUpdateInfoBean.downloadUrl!!,
                                    sdUpdateInfoBean.mustUpdate!!
                                )

                                versionDialog!!.show()

                            } else {
                                ToastUtils.showShort("您已是最新版本")
                            }

                        }
                    }
                } else {
                    ToastUtils.showShort("您已是最新版本")
                }
            }
        }
        )

    }

    override fun initVM(): MainViewModel? {
        // The view model comes from Koin and is bound to this activity.
        return getViewModel<MainViewModel>()
    }

    override fun setLayoutId(): Int {
        return R.layout.sd_fragment_mine
    }

    /**
     * This property is set when the activity is constructed, so it already exists when the dialog
     * callbacks post it. Data is wiped first, and all activities are finished afterwards.
     */
    val mClearAndExitTask = Runnable {
        deleteAllLocalData()
        ActivityUtil.getInstance().finishAllActivity()
    }
}
