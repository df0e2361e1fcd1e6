/*
 * Shows a menu screen as an activity, where every entry except the back button opens another
 * screen or web page only after an interstitial ad step. initView wires each row the same way:
 * RxUtils.doubleClick wraps the click, the click calls UiUtils.loadInterstitialAd, and only the
 * lambda passed to that call navigates and, for some rows, logs an analytics event. The
 * local-video row goes through checkAndRequestPermission, which asks for both storage permissions.
 * If they are granted it opens the video list, and otherwise it shows a warning dialog.
 */
package com.mc.callshow.flicker.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.dialog.SDLDPermissionWarningDialog
import com.mc.callshow.flicker.phonecall.LocalVideoListActivity
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.ui.web.WebHelper
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.RxUtils
import com.mc.callshow.flicker.util.StatusBarUtil
import com.umeng.analytics.MobclickAgent
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import prefs.UiUtils
import org.jetbrains.anko.startActivity

class SDMineFragment : SDBaseActivity() {

    override fun setLayoutId(): Int {
        // Raw layout resource ID returned to the base class; every findViewById lookup in initView
        // assumes this layout contains its ID.
        return 2131427464
    }


    /**
     * Nothing is loaded here; all setup happens in initView.
     */
    override fun initData() {
    }

    /**
     * requestEach emits one result per permission, and all() folds these into a single Boolean, so
     * the consumer is called once with the combined answer rather than once per permission.
     */
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission() {
        // One answer for the pair: both must be granted.
        RxPermissions(this)
            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .all { it.granted }
            .subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean) {
                    if (granted) {
                        startActivity<LocalVideoListActivity>()
                    }else{
                        // A denial of either permission lands here, and nothing in this class asks
                        // again.
                        SDLDPermissionWarningDialog(this@SDMineFragment).show()
                    }
                }
            })
    }



    override fun initView(savedInstanceState: Bundle?) {

        val rlMineTop = findViewById<RelativeLayout>(R.id.rl_mine_top)
        // The top bar gets padding for the status bar from StatusBarUtil.
        StatusBarUtil.setPaddingSmart(this, rlMineTop)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The isFirst4 flag is written as true each time this screen is initialized; nothing in
        // this class reads it.
        MmkvUtil.set("isFirst4", true)
        findViewById<ImageView>(R.id.rl_call_show).let {
            // The click only asks loadInterstitialAd to run the lambda, so the navigation happens
            // only if and when that call invokes it; every row below follows this pattern.
            RxUtils.doubleClick(it, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    UiUtils.loadInterstitialAd(this@SDMineFragment) {
                        startActivity<SDCallHistoryActivity>()
                    }
                }
            })
        }
        findViewById<ImageView>(R.id.rl_set_local).let {
            RxUtils.doubleClick(it, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    UiUtils.loadInterstitialAd(this@SDMineFragment) {
                        // The ad step runs before the permission prompt, so the request is made
                        // only after loadInterstitialAd calls back.
                        checkAndRequestPermission()
                    }
                }
            })
        }
        findViewById<TextView>(R.id.rl_setting).let {
            RxUtils.doubleClick(it, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    UiUtils.loadInterstitialAd(this@SDMineFragment) {
                        startActivity<SDMineActivity>()
                    }

                }
            })
        }
        findViewById<TextView>(R.id.rl_xy).let {
            RxUtils.doubleClick(it, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    UiUtils.loadInterstitialAd(this@SDMineFragment) {
                        // The analytics event sits inside the lambda, so it is counted only when
                        // the agreement is actually opened, not on every tap.
                        MobclickAgent.onEvent(this@SDMineFragment, "yhxy")
                        // showAgreement takes a key that selects the document and a display title;
                        // the rows below call it with their own key and title pairs.
                        WebHelper.showAgreement(
                            this@SDMineFragment,
                            "user_agreement",
                            "用户协议"
                        )

                    }
                }
            })
        }
        findViewById<TextView>(R.id.rl_ys).let {
            RxUtils.doubleClick(it, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    UiUtils.loadInterstitialAd(this@SDMineFragment) {
                        MobclickAgent.onEvent(this@SDMineFragment, "ysxy")
                        WebHelper.showAgreement(
                            this@SDMineFragment,
                            "privacy_agreement",
                            "隐私协议"
                        )
                    }
                }
            })
        }
        findViewById<TextView>(R.id.icon_gy_user).let {
            RxUtils.doubleClick(it, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    UiUtils.loadInterstitialAd(this@SDMineFragment) {
                        MobclickAgent.onEvent(this@SDMineFragment, "gywm")
                        startActivity<SDAboutUsActivity>()
                    }
                }
            })
        }
        findViewById<TextView>(R.id.rl_lxkf_mine).let {
            RxUtils.doubleClick(it, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    UiUtils.loadInterstitialAd(this@SDMineFragment) {
                        MobclickAgent.onEvent(this@SDMineFragment, "lxkf")
                        startActivity<SDContactActivity>()
                    }
                }
            })
        }
        findViewById<TextView>(R.id.rl_yjfk_mine).let {
            RxUtils.doubleClick(it, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    UiUtils.loadInterstitialAd(this@SDMineFragment) {
                        MobclickAgent.onEvent(this@SDMineFragment, "yjfk")
                        startActivity<SDFeedbackActivity>()
                    }
                }
            })
        }
        findViewById<TextView>(R.id.rl_sdk).let {
            RxUtils.doubleClick(it, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    UiUtils.loadInterstitialAd(this@SDMineFragment) {
                        // Unlike the two agreement rows above, this row and the next log no
                        // analytics event.
                        WebHelper.showAgreement(
                            this@SDMineFragment,
                            "sdk_list_agreement",
                            "第三方SDK列表"
                        )
                    }
                }
            })
        }
        findViewById<TextView>(R.id.rl_detailed).let {
            RxUtils.doubleClick(it, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    UiUtils.loadInterstitialAd(this@SDMineFragment) {
                        WebHelper.showAgreement(
                            this@SDMineFragment,
                            "detailed_list_agreement",
                            "收集个人信息明示清单"
                        )
                    }
                }
            })
        }
    }

    /**
     * Only calls the base class; nothing is refreshed when the screen returns.
     */
    override fun onResume() {
        super.onResume()
    }

}
