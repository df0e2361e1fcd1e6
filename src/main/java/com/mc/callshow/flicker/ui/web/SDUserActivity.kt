/*
 * Shows an agreement document in a WebView, where the intent's url extra names which agreement to
 * show rather than giving an address. When type is 0, initViewsAndEvents always fetches the
 * agreement configuration first. Otherwise it loads the URL cached in MMKV and fetches only when
 * the cache is empty. getAgreementList stores the returned URLs in MMKV under the same four keys,
 * then calls loadWebView, which reads them back and falls back to a fixed error address. onDestroy
 * cancels the fetch coroutine before tearing down the WebView.
 */
package com.mc.callshow.flicker.ui.web

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.api.SDCommonRetrofitClient
import com.mc.callshow.flicker.util.ActivityUtil
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.StatusBarUtil

import com.gyf.immersionbar.ImmersionBar

import kotlinx.android.synthetic.main.sd_activity_h5.*

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SDUserActivity : AppCompatActivity() {
    var mUrl: String? = null
    var mInitTitle: String? = null
    /**
     * Defaults to 0 when the extra is absent, which forces a fresh fetch of the agreement
     * configuration.
     */
    var mType: Int = 0
    /**
     * Kept so that onDestroy can cancel an in-flight fetch.
     */
    private var agreementJob: Job? = null
    fun setLayoutId(): Int {
        return R.layout.sd_activity_h5
    }

    val chromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, s: String) {
            super.onReceivedTitle(view, s)
            val toolbar = findViewById<TextView>(R.id.tv_title)
              toolbar.text = s
        }
    }
    /**
     * Overrides nothing, so links open inside this WebView with the default WebViewClient
     * behavior.
     */
    val viewClient = object : WebViewClient() {


    }

    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        webView.webViewClient = viewClient
        webView.webChromeClient = chromeClient
        // Bypasses the cache so each visit shows the current agreement text.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.setSupportZoom(true)
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.displayZoomControls = true
        settings.defaultFontSize = 12
    }

    /**
     * Runs on the main dispatcher, so the store writes and the WebView load that follow it happen
     * on the UI thread.
     */
    private fun getAgreementList() {
        agreementJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val service = SDCommonRetrofitClient(1).service
                val httpResponse = service.getAgreementConfig()
                // Only a 200 code with non-null data updates the cache. Any other response keeps
                // whatever URLs MMKV already holds.
                if (httpResponse.code == 200) {
                    if (httpResponse.data != null) {
                        val agreementResponseList = httpResponse.data!!
                        // protocolType values 1, 2, 7 and 8 map to the four MMKV keys, and other
                        // types are ignored. Entries may be null, which the safe calls skip. If
                        // two entries share a type, the later one overwrites the earlier.
                        for (sdAgreementResponse in agreementResponseList) {
                            if (sdAgreementResponse?.protocolType == 1) {
                                MmkvUtil.set("privacy_agreement", sdAgreementResponse.protocolUrl)
                            }
                            if (sdAgreementResponse?.protocolType == 2) {
                                MmkvUtil.set("user_agreement", sdAgreementResponse.protocolUrl)
                            }
                            if (sdAgreementResponse?.protocolType == 7) {
                                MmkvUtil.set("sdk_list_agreement", sdAgreementResponse.protocolUrl)
                            }
                            if (sdAgreementResponse?.protocolType == 8) {
                                MmkvUtil.set("detailed_list_agreement", sdAgreementResponse.protocolUrl)
                            }
                        }
                    }
                }
                // Runs whatever the response code, so the page shows a cached URL or the error
                // address even when the refresh did not succeed.
                loadWebView()
            }catch (e: Exception) {
                // Cancellation from onDestroy is excluded, so nothing is loaded into a WebView
                // being destroyed. Any other failure still falls back to the cache.
                if (e !is CancellationException) loadWebView()
            }
        }
    }

    /**
     * Looks up the WebView with a nullable findViewById so the call tolerates a missing view. A
     * null key, an unknown key or an empty cached value each load the error address.
     */
    private fun loadWebView() {
        //先在里面判定再加载
        if (mUrl != null) {
            when (mUrl) {
                "user_agreement" -> {
                    if (MmkvUtil.getString("user_agreement").isNullOrEmpty()) {
                        findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("user_agreement"))
                    }
                }
                "privacy_agreement" -> {
                    if (MmkvUtil.getString("privacy_agreement").isNullOrEmpty()) {
                        findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("privacy_agreement"))
                    }
                }
                "sdk_list_agreement" -> {
                    if (MmkvUtil.getString("sdk_list_agreement").isNullOrEmpty()) {
                        findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("sdk_list_agreement"))
                    }
                }

                "detailed_list_agreement" -> {
                    if (MmkvUtil.getString("detailed_list_agreement").isNullOrEmpty()) {
                        findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("detailed_list_agreement"))
                    }
                }
                else -> {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }
        } else {
            findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
        }
    }

    /**
     * Missing url and title extras become empty strings, so mUrl is null only when the intent has
     * no extras at all.
     */
    fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")
        mType = extras.getInt("type", 0)
    }


    fun initData() {
        val bundle = intent.extras
        if (bundle != null) {
            getBundleExtras(bundle)
        }
        initViewsAndEvents()
    }

    fun initLisenter() {
        val back = findViewById<ImageView>(R.id.iv_back)
        back.setOnClickListener {
            finish()
        }
    }

    fun initViewsAndEvents() {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))

        StatusBarUtil.darkMode(this, true)
        initWebView()
        // For example, with type 1, url "privacy_agreement" and an empty cache, getAgreementList
        // runs, stores the type-1 URL, and loadWebView then loads it. With type 1 and an unknown
        // key, this branch loads nothing.
        if (mType ==0){
            getAgreementList()
        }else{
            if (mUrl != null) {
                when (mUrl) {
                    "user_agreement" -> {
                        if (MmkvUtil.getString("user_agreement").isNullOrEmpty()) {
                            getAgreementList()
                        } else {
                            findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("user_agreement"))
                        }
                    }
                    "privacy_agreement" -> {
                        if (MmkvUtil.getString("privacy_agreement").isNullOrEmpty()) {
                            getAgreementList()
                        } else {
                            findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("privacy_agreement"))
                        }
                    }
                    "sdk_list_agreement" -> {
                        if (MmkvUtil.getString("sdk_list_agreement").isNullOrEmpty()) {
                            getAgreementList()
                        } else {
                            findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("sdk_list_agreement"))
                        }
                    }

                    "detailed_list_agreement" -> {
                        if (MmkvUtil.getString("detailed_list_agreement").isNullOrEmpty()) {
                            getAgreementList()
                        } else {
                            findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("detailed_list_agreement"))
                        }
                    }
                }
            }
        }


        initLisenter()
    }

    fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.statusBarColor(R.color.white)
        immersionBar.init()
    }

    /**
     * The content view must be set before initData, because initViewsAndEvents and initLisenter
     * look up views by ID.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        MmkvUtil.set("isFirst4", true)
        try {
            //设置不随重力改变方向
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {

        }

        // Registers the activity with ActivityUtil, paired with finishActivity in onDestroy.
        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling first stops a pending response from calling loadWebView after the WebView is
        // destroyed.
        agreementJob?.cancel()
        try {
            webView.removeAllViews()
            webView.destroy()
            ActivityUtil.getInstance().finishActivity(this)
        } catch (e: Exception) {
        }
    }

    /**
     * Back finishes the activity instead of navigating back through the WebView history.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {  //表示按返回键
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Resumes WebView timers and processing, which are global to WebViews in the process, whenever
     * the activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        webView.resumeTimers()
        webView.onResume()

    }

}
