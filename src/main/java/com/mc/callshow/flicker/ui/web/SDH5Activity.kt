/*
 * Shows a web page in a WebView and handles a payment flow inside it. The URL and title come from
 * the launching intent in initData, which sets up the WebView before loading that URL. viewClient
 * steers navigation: payment-gateway URLs are reloaded with a Referer header, and their
 * redirect_url is saved so that onResume can load it after an external app hands control back. On
 * the first finished page, onPageFinished writes the stored token into the page's localStorage and
 * reloads once, guarded by isLoad. The page can close the activity through the JavaScript bridge
 * method goMain.
 */
package com.mc.callshow.flicker.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.util.SPUtils
import com.mc.callshow.flicker.util.StatusBarUtil
import com.mc.callshow.flicker.util.ToastUtils

import kotlinx.android.synthetic.main.sd_activity_h5.*

import java.util.HashMap

class SDH5Activity : SDBaseActivity() {
    var mUrl: String? = null
    var mInitTitle: String? = null
    public override fun setLayoutId(): Int {
        return R.layout.sd_activity_h5
    }

    override fun initView(savedInstanceState: Bundle?) {

    }
    /**
     * Copies each page title the WebView reports into the tv_title header, so the header follows
     * navigation.
     */
    val chromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, s: String) {
            super.onReceivedTitle(view, s)
            val toolbar = findViewById<TextView>(R.id.tv_title)
            toolbar.text = s
        }
    }
    /**
     * Set in shouldOverrideUrlLoading from the gateway URL's query and consumed once in onResume,
     * which clears it after loading.
     */
    var redirect_url: String? = null
    val viewClient = object : WebViewClient() {

        // Cancelling aborts any load whose certificate fails validation instead of proceeding.
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            handler.cancel()
        }

        // Every path returns true, so the WebView never navigates by itself and each load below is
        // started here explicitly.
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            try {
                // The redirect_url parameter is saved before the page is reloaded with a Referer
                // header, because loadUrl with a header map is the only way to attach one.
                if (url.startsWith("https://wx.tenpay.com/cgi-bin")) {
                    val uri = Uri.parse(url)
                    val tempRedirect_url = uri.getQueryParameter("redirect_url")
                    redirect_url = tempRedirect_url
                    val map: MutableMap<String, String> = HashMap()
                    map["Referer"] = "https://pay-referer.example/"
                    webView.loadUrl(url, map)
                    return true
                } else if (url.startsWith("weixin://wap/pay?")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    return true
                } else {
                    webView.loadUrl(url)
                }
            } catch (e: Exception) {
                ToastUtils.showShort("检测到您还未安装微信")
                webView.goBack()
            }
            return true
        }

        // The first finished page injects the token and reloads, so the page can read it on its
        // second load. The next onPageFinished sees isLoad true and does nothing, which stops a
        // reload loop. KitKat and later use evaluateJavascript, and older versions run the same
        // script through a javascript: URL.
        override fun onPageFinished(view: WebView, url: String) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                if (!isLoad) {
                    webView.evaluateJavascript("window.localStorage.setItem('token'," + "'" + SPUtils.getInstance().getString("token") + "');", null)
                    webView.reload()
                    isLoad = true
                }
            } else if (!isLoad) {
                webView.loadUrl("javascript:(function(){window.localStorage.setItem('token','" + SPUtils.getInstance().getString("token") + "')})()")
                webView.reload()
                isLoad = true
            }
        }
    }

    /**
     * Shared by both branches of onPageFinished, and never reset, so the token is injected once
     * per activity instance.
     */
    var isLoad = false

    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webView.webViewClient = viewClient
        webView.webChromeClient = chromeClient
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        settings.setSupportZoom(true)
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.displayZoomControls = true
        settings.defaultFontSize = 12
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // Exposes the @JavascriptInterface methods of this activity, such as goMain, to page
        // scripts under the name android.
        webView.addJavascriptInterface(this, "android")
    }


    /**
     * The callback lives in the companion object and outlives the activity, so it is cleared when
     * the activity closes.
     */
    override fun finish() {
        super.finish()
        webLoadCallBack = null
    }

    fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")
    }

    @JavascriptInterface
    fun goMain() {
        // Returns RESULT_OK with an empty intent to the caller before closing.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * The extras must be read before initViewsAndEvents, because that method loads mUrl.
     */
    public override fun initData() {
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
        // getBundleExtras stores an empty string when no url extra exists, so nothing is loaded in
        // that case.
        if (!TextUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl!!)

        }
        initLisenter()
    }

    /**
     * 判断微信客户端是否存在
     */
    fun isWeixinAvilible(context: Context): Boolean {
        val packageManager = context.packageManager // 获取packagemanager
        @SuppressLint("QueryPermissionsNeeded") val pinfo: List<PackageInfo>? = packageManager.getInstalledPackages(
            0
        ) // 获取所有已安装程序的包信息
        // Scans every installed package's name and returns true on the first match. An empty or
        // null list gives false.
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }


    /**
     * removeAllViews and destroy are wrapped in a try block so that a failure there is swallowed
     * during teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            webView.removeAllViews()
            webView.destroy()
        } catch (e: Exception) {
        }
    }

    /**
     * Back closes the activity at once rather than stepping back through the WebView history.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {  //表示按返回键
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Resumes the WebView, then loads any redirect saved during a payment hand-off, so returning
     * from the external app lands on the result page.
     */
    override fun onResume() {
        super.onResume()
        webView.resumeTimers()
        webView.onResume()
        if (!TextUtils.isEmpty(redirect_url)) {
            webView.loadUrl(redirect_url!!)
            redirect_url = null
        }
    }

    companion object {
        @JvmStatic
        fun setWebLoadCallBack(webLoadCallBack: WebHelper.WebLoadCallBack?) {
            SDH5Activity.webLoadCallBack = webLoadCallBack
        }

        private var webLoadCallBack: WebHelper.WebLoadCallBack? = null
    }

}
