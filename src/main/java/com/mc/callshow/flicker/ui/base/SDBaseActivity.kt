/*
 * Base activity that applies the app theme, inflates the subclass layout, locks portrait,
 * registers itself with ActivityUtil, styles the status bar, and then runs initView followed by
 * initData. On destroy it hands itself to ActivityUtil.finishActivity. One progress dialog
 * fragment is created lazily and shared by the show and dismiss calls.
 */
package com.mc.callshow.flicker.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.ui.ProgressDialogFragment
import com.mc.callshow.flicker.util.ActivityUtil
import com.gyf.immersionbar.ImmersionBar

abstract class SDBaseActivity: AppCompatActivity() {

    private lateinit var progressDialogFragment: ProgressDialogFragment

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in place when the window is created.
        setTheme(R.style.SDAppTheme)
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (ignored: Exception) {
        }
        ActivityUtil.getInstance().addActivity(this)

        initImmersionBar()
        initActivity(savedInstanceState)
    }

    public override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.getInstance().finishActivity(this)
    }

    fun showProgressDialog(@StringRes messageId: Int) {
        // Created on the first show and reused afterwards; the isAdded check keeps a second show
        // from adding it twice.
        if (!this::progressDialogFragment.isInitialized) {
            progressDialogFragment = ProgressDialogFragment.newInstance()
        }
        if (!progressDialogFragment.isAdded) {
            progressDialogFragment.show(supportFragmentManager, messageId, false)
        }
    }

    fun dismissProgressDialog() {
        // Does nothing if the dialog was never created or is not visible; the state-loss variant
        // still dismisses after state is saved.
        if (this::progressDialogFragment.isInitialized && progressDialogFragment.isVisible) {
            progressDialogFragment.dismissAllowingStateLoss()
        }
    }

    /**
     * Overrides must keep the initView-then-initData order or call super.
     */
    open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }

    /**
     * 使用沉浸式状态栏
     */
    open fun initImmersionBar() {
        // 在BaseActivity里初始化
        val immersionBar = ImmersionBar.with(this)
        immersionBar.autoDarkModeEnable(true)
        immersionBar.statusBarColor(R.color.app_main_color)
        // init applies the settings above, so it must come last.
        immersionBar.init()
    }


    /**
     * Must return a layout resource id, which onCreate passes to setContentView.
     */
    abstract fun setLayoutId(): Int

    /**
     * 初始化控件
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化数据
     */
    abstract fun initData()



}
