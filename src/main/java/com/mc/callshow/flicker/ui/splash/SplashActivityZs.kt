/*
 * Runs the launch screen. On start it fetches agreement URLs and, when no ak is stored, account
 * keys, saving both into MmkvUtil in the background. If privacy consent is already recorded it
 * proceeds at once; otherwise AgreementDialog is shown first. Proceeding posts a task that opens
 * MainActivity after 3 seconds and finishes this screen. onDestroy cancels that task, and the back
 * key is swallowed, so the delay cannot be skipped.
 */
package com.mc.callshow.flicker.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.api.SDCommonRetrofitClient
import com.mc.callshow.flicker.app.SDMyApplication
import com.mc.callshow.flicker.ui.MainActivity
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.util.MmkvUtil
import account.AccountFetcher
import account.AccountInfoCallback
import prefs.PrivacyPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : SDBaseActivity() {

    private var index = 0
    private val mHandler: Handler = Handler()

    /**
     * Posted by next and removed in onDestroy, so closing the splash within the delay never opens
     * MainActivity.
     */
    private val mGoMainTask: Runnable = Runnable {
        openHome(index)
    }
    private val handler = Handler(Looper.getMainLooper())

    override fun setLayoutId(): Int {
        return R.layout.activity_splash_zs
    }

    private fun getAccountInfro () {
        // The fetch runs only while no non-empty ak is stored; the callback then writes ak, sk and
        // callshow_key as it receives them.
        val ak = MmkvUtil.getString("ak")
        if (ak.isNullOrEmpty()){
            AccountFetcher.fetchAccountInfo("YOUR_APP_ID",false,"YOUR_APP_SECRET",object : AccountInfoCallback() {
                override fun baiduInfro(ak: String?, sk: String?) {
                    MmkvUtil.set("ak",ak)
                    MmkvUtil.set("sk",sk)
                }

                override fun callshowInfro(callshowAk: String?) {
                    MmkvUtil.set("callshow_key",callshowAk)
                }
            })
        }
    }

    /**
     * 获取协议
     * */
    private fun getAgreementList() {
        // The scope is not bound to this activity, so the request may complete after the splash
        // has finished; any exception is dropped and previously stored URLs are kept.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val service =
                    SDCommonRetrofitClient(1).getService()
                val response = service.getAgreementConfig()
                // Only protocol types 1, 2, 7 and 8 are saved, each under its own key; other types
                // and null entries are ignored, and a later entry of the same type overwrites an
                // earlier one.
                if (response.code == 200 && response.data != null) {
                    response.data?.forEach {
                        if (it?.protocolType == 1) {
                            MmkvUtil.set(
                                "privacy_agreement",
                                it.protocolUrl
                            )
                        }
                        if (it?.protocolType == 2) {
                            MmkvUtil.set("user_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType == 7) {
                            MmkvUtil.set("sdk_list_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType == 8) {
                            MmkvUtil.set("detailed_list_agreement", it.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
                // 获取失败时忽略
            }
        }
    }
    private fun openHome(index: Int) {
        val intent = Intent(this, MainActivity::class.java)
        // finish keeps the splash out of the back stack, and CLEAR_TOP closes any activities above
        // an existing MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both requests start before the consent check, so they run whether or not the user has
        // agreed yet.
        getAgreementList()
        getAccountInfro()
        // 检查是否展示过协议
        if (PrivacyPrefs.isAgreed()) {
            // 展示过协议，直接进入应用主界面
            next()
        } else {
            // 没有展示过协议，显示隐私政策协议弹窗
            AgreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallBack {
                // Consent is saved before initSDK runs, so the next launch calls next without
                // showing the dialog.
                override fun onAgree() {
                    // 记录用户已同意协议的状态
                    PrivacyPrefs.setAgreed(true)
                    (SDMyApplication.CONTEXT as SDMyApplication).initSDK()
                    // 进入应用主界面
                    next()
                }

                // Declining closes the splash without saving consent or opening MainActivity, so
                // the dialog appears again on the next launch.
                override fun onDelay() {
                    finish()
                }
            })
        }

    }

    fun next() {
        // Each call posts another copy of the task; removeCallbacks in onDestroy clears every
        // pending copy.
        mHandler.postDelayed(mGoMainTask, 3000) // 延迟3秒，根据实际需求调整延迟时间
    }

    override fun initData() {
    }

    /**
     * Activity销毁时移除Handler
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacks(mGoMainTask)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 在Splash页面拦截返回键，不让跳过启动页
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }


}
