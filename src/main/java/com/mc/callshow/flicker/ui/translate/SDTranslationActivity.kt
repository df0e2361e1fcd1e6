/*
 * Shows a photo, uploads a compressed copy with the chosen source and target languages for
 * translation, and displays the returned image, which can then be toggled against the original and
 * saved. initView reads the photo path and language codes from the launching intent and calls
 * startTranslation when a path is present. startTranslation compresses the photo with Luban,
 * fetches a token, then hands the file to getTranslation, which decodes the returned Base64 image
 * into pasteImg and translatedBitmap, the two fields that gate saving and toggling. The type field
 * and downTime share the toggle state, and commonTipDialog is reused by the back and reshoot
 * prompts, so each prompt resets its title, content and confirm listener before use.
 */
package com.mc.callshow.flicker.ui.translate

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.api.SDApiService
import com.mc.callshow.flicker.api.SDCommonRetrofitClient
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.util.AppUtils
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.RxUtils
import com.mc.callshow.flicker.util.StatusBarUtil
import com.mc.callshow.flicker.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import prefs.UiUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit

class SDTranslationActivity : SDBaseActivity() {

    /**
     * Path or URI string of the photo to translate, taken from the intent's photos extra; Glide
     * loads it for display and Luban compresses it before upload.
     */
    private var photos: String? = null
    /**
     * Base64 text of the translated image returned by the server; empty or null means no usable
     * result, and both save and the image toggle check it.
     */
    var pasteImg: String? = null
    /**
     * Language codes sent as the from and to form fields; they start as auto and en and are
     * replaced by the intent extras and by the language dialog.
     */
    var from: String = "auto"
    var to: String = "en"
    /**
     * Display names shown in the two language labels, kept in step with from and to.
     */
    private var fromTxt: String = "自动检测"
    private var toTxt: String = "英语"
    private var isLoad = false
    /**
     * One dialog instance serves both the back prompt and the reshoot prompt, which is why each
     * caller sets title, content and confirm listener every time it shows it.
     */
    private var commonTipDialog: CommonTipDialog? = null
    private var noTextTipDialog: CommonTipDialog? = null
    private var translationDialog: SDTranslationDialog? = null
    /**
     * Holds the running hint countdown so it can be disposed before a new one starts and when the
     * screen is destroyed.
     */
    private var progressDisposable: Disposable? = null
    /**
     * Decoded translated image; together with pasteImg it must be set for save or toggling to do
     * anything.
     */
    private var translatedBitmap: Bitmap? = null

    /**
     * Which image is on screen: 1 for the translated bitmap, 0 for the original photo. It also
     * picks the hint text in downTime.
     */
    private var type = 1

    /**
     * Back goes through the same confirmation as the back and close icons instead of finishing at
     * once.
     */
    override fun onBackPressed() {
        showBackTip()
    }

    // Shows the switch hint for a few seconds, then hides it again
    private fun downTime(typeD: Int) {
        type = typeD
        findViewById<TextView>(R.id.tv_qh).visibility = View.VISIBLE
        if (type == 1) {
            findViewById<TextView>(R.id.tv_qh).text = "点击图片切换原图"
        } else {
            findViewById<TextView>(R.id.tv_qh).text = "点击图片切换译图"
        }
        // intervalRange with count 4, no initial delay and a one-second period emits at 0, 1, 2
        // and 3 seconds and then completes, so the hint hides about three seconds after it
        // appears. The emitted values are ignored; only completion matters.
        progressDisposable = Observable.intervalRange(
            0,
            4,
            0,
            1, TimeUnit.SECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { aLong ->
            }.doOnComplete {
                findViewById<TextView>(R.id.tv_qh).visibility = View.GONE
            }.subscribe()
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending countdown so its completion cannot touch the views after the screen is
        // gone.
        progressDisposable?.dispose()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        // statusBarDarkFont(false) gives light status bar icons over the top bar, which
        // setPaddingSmart has pushed below the status bar.
        ImmersionBar.with(this).apply {
            statusBarDarkFont(false)
            init()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { showBackTip() }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { showBackTip() }
        // Reads the photo and both language pairs before anything is loaded, so the first
        // translation uses the caller's choice.
        intent?.apply {
            photos = getStringExtra("photos")
            from = getStringExtra("from").toString()
            to = getStringExtra("to").toString()
            fromTxt = getStringExtra("fromTxt").toString()
            toTxt = getStringExtra("toTxt").toString()
            findViewById<TextView>(R.id.tv_form).text = fromTxt
            findViewById<TextView>(R.id.tv_to).text = toTxt
        }
        // Without a photo path nothing is shown and no translation starts; startTranslation needs
        // photos to be non-null.
        if (photos != null) {
            Glide.with(this).load(photos).into(findViewById<ImageView>(R.id.iv_translation_content))
            startTranslation()
        }
        // Saving is only offered once a translation has produced both the Base64 text and the
        // decoded bitmap.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_save), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (!pasteImg.isNullOrEmpty() && translatedBitmap != null) {
                    save()
                }
            }

        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_agin_shoot), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The reshoot prompt is shown from the callback of the interstitial ad helper;
                // confirming just finishes this screen.
                UiUtils.loadInterstitialAd(this@SDTranslationActivity) {
                    if (commonTipDialog == null) {
                        commonTipDialog =
                            CommonTipDialog(
                                this@SDTranslationActivity,
                                "重拍替换",
                                "重拍替换将删除当前图片，确定重拍吗？"
                            )
                    }
                    commonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
                        override fun onClickConfrim() {
                            finish()
                        }
                    })
                    commonTipDialog!!.show()
                    commonTipDialog!!.setTitle("重拍替换")
                    commonTipDialog!!.setContent("重拍替换将删除当前图片，确定重拍吗？")
                }
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_translation_content), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (!pasteImg.isNullOrEmpty() && translatedBitmap != null) {
                    // type 1 means the translated bitmap is on screen: a click loads the original
                    // photo and sets 0; otherwise it restores translatedBitmap and sets 1.
                    if (type == 1) {
                        photos?.apply {
                            Glide.with(this@SDTranslationActivity).load(this)
                                .into(findViewById<ImageView>(R.id.iv_translation_content))
                        }
                        type = 0
                    } else {
                        findViewById<ImageView>(R.id.iv_translation_content)
                            .setImageBitmap(translatedBitmap)
                        type = 1
                    }
                    // The running countdown is disposed first so its completion cannot hide the
                    // hint that downTime is about to show for the new state.
                    progressDisposable?.dispose()
                    downTime(type)
                }
            }
        })
        // Opens the language picker; confirming a new pair updates codes and labels and
        // immediately translates the same photo again.
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.ly_translation), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (translationDialog == null) {
                    translationDialog = SDTranslationDialog(this@SDTranslationActivity)
                }
                translationDialog!!.showDialog(supportFragmentManager)
                translationDialog!!.setOnSelectButtonListener(object : SDTranslationDialog.OnSelectContentListener {
                    override fun sure(
                        mfrom: String,
                        mto: String,
                        mfromTxt: String,
                        mtoTxt: String
                    ) {
                        from = mfrom
                        to = mto
                        fromTxt = mfromTxt
                        toTxt = mtoTxt
                        findViewById<TextView>(R.id.tv_form).text = fromTxt
                        findViewById<TextView>(R.id.tv_to).text = toTxt
                        // pasteImg and translatedBitmap keep the previous result until the new
                        // response replaces or clears them, but the save button is hidden by
                        // startTranslation in the meantime.
                        startTranslation()
                    }
                })
            }

        })
    }

    override fun setLayoutId(): Int {
        return 2131427377
    }

    /**
     * Writes translatedBitmap to a .jpg named after the current time in milliseconds. A failed
     * write or a null bitmap shows a retry toast and keeps the screen open; success toasts and
     * finishes the activity. Any exception is caught and reported with a shorter failure toast.
     */
    private fun save() {
        try {
            translatedBitmap?.apply {
                val file = AppUtils.getSaveSdFile(this@SDTranslationActivity, "${System.currentTimeMillis()}.jpg")
                if (!saveBitmap(this, file)) {
                    ToastUtils.showLong("保存失败，请重新保存")
                    return
                }
                // Registers the written file in the media store and requests a scan so it shows up
                // in the gallery (a raw DATA path may not be inserted from Android 10 on).
                MediaScannerConnection.scanFile(this@SDTranslationActivity, arrayOf(file?.absolutePath), arrayOf("image/jpeg"), null)
                // Also sends the older scan broadcast with a file URI for the same path.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://${file?.absolutePath}")))
                ToastUtils.showLong("保存完成")
                finish()
            } ?: let {
                ToastUtils.showLong("保存失败，请重新保存")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLong("保存失败")
        }
    }

    /**
     * Returns true only when compress reports success; a file that cannot be opened or an I/O
     * error returns false. use closes the stream on every path, including the early return.
     */
    fun saveBitmap(bm: Bitmap, file: File?): Boolean {
        try {
            FileOutputStream(file).use { fos ->
                // Quality 100 keeps the translated image at full quality. compress reports a failed
                // write by returning false.
                val written = bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                return written
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
        }
        return false
    }

    /**
     * Confirming finishes the activity and so drops the current shot.
     */
    private fun showBackTip() {
        if (commonTipDialog == null) {
            commonTipDialog = CommonTipDialog(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        commonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
        commonTipDialog!!.show()
        commonTipDialog!!.setTitle("提示")
        commonTipDialog!!.setContent("返回将放弃已拍摄页面，确认返回吗？")
    }

    /**
     * The no-text dialog is created once and reused; confirming it finishes the screen, so every
     * failed translation ends the session once the user confirms.
     */
    private fun showTip() {
        if (noTextTipDialog == null) {
            noTextTipDialog = CommonTipDialog(this, "", "没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确", false)
        }
        noTextTipDialog!!.show()
        noTextTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
    }


    /**
     * Puts the screen into its scanning state: close icon and scanner visible, reshoot and save
     * hidden, scanner text cleared. Luban then compresses the photo, leaving files under 100 KB as
     * they are, and the rest runs from onSuccess with the resulting file.
     */
    fun startTranslation() {
        findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
        findViewById<TextView>(R.id.tv_save).visibility = View.GONE
        findViewById<SDAutoScannerView>(R.id.scanner_view).text = ""
        findViewById<SDAutoScannerView>(R.id.scanner_view).visibility = View.VISIBLE
        Luban.with(this).load(photos!!).ignoreBy(100).setCompressListener(object : OnCompressListener {
            override fun onStart() {
            }

            override fun onSuccess(file: File) {
                lifecycleScope.launch(Dispatchers.Main) {
                    try {
                        // A fresh access token is fetched from the stored ak and sk before every
                        // translation. If the token comes back empty, or this block throws, no
                        // translation request is sent and the failure tip shows.
                        val res = SDCommonRetrofitClient(4).service.getToken(
                            ak = MmkvUtil.getString("ak")!!, sk = MmkvUtil.getString("sk")!!
                        )
                        if (!res.access_token.isNullOrEmpty()) {
                            // The fields go as multipart text parts: the two language codes, v set
                            // to 3 and paste set to 1, with the compressed image as the part named
                            // image.
                            val map: HashMap<String, RequestBody> = hashMapOf()
                            map["from"] = getTextBody(from)
                            map["to"] = getTextBody(to)
                            map["v"] = getTextBody("3")
                            map["paste"] = getTextBody("1")
                            getTranslation(res.access_token!!, map, getMultPart(file,"image"))
                        } else {
                            showTip()
                        }
                    } catch (e: Exception) {
                        // Leaving the screen cancels the request; nothing is shown then.
                        ensureActive()
                        showTip()
                    }
                }
            }

            override fun onError(e: Throwable) {
            }
        }).launch()
    }


    /**
     * Sends the token, the text fields and the image part, and on success switches the screen from
     * its scanning state to its result state.
     */
    fun getTranslation(token: String, params: HashMap<String, RequestBody>, file: MultipartBody.Part) {
        // Runs on the main dispatcher so the views can be updated directly after the suspend call
        // returns, in the screen's scope, so leaving the screen cancels it.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val res = SDCommonRetrofitClient(4).service.getTranslation(
                    token = token, params,file
                )
                // Every failure path, including a non-zero code, missing data, an empty image and
                // any exception, clears pasteImg and translatedBitmap, which keeps save and toggling
                // disabled, then shows a tip whose confirm closes the screen.
                if (res.code == 0 && res.data != null) {
                    pasteImg = res.data!!.pasteImg
                    if (!pasteImg.isNullOrEmpty()){
                        findViewById<TextView>(R.id.tv_agin_shoot).visibility=View.VISIBLE
                        findViewById<TextView>(R.id.tv_save).visibility=View.VISIBLE
                        findViewById<ImageView>(R.id.iv_close).visibility=View.GONE
                        findViewById<SDAutoScannerView>(R.id.scanner_view).visibility=View.GONE
                        ToastUtils.showShort("翻译成功")
                        // pasteImg is decoded from Base64 to bytes and then to a Bitmap, and
                        // downTime(1) shows the hint for the translated view, matching type 1.
                        val decodedBytes = Base64.decode(pasteImg, Base64.DEFAULT)
                        translatedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
                        findViewById<ImageView>(R.id.iv_translation_content).setImageBitmap(translatedBitmap)
                        downTime(1)
                    }else{
                        pasteImg = ""
                        translatedBitmap = null
                        showTip()
                    }
                } else {
                    pasteImg = ""
                    translatedBitmap = null
                    showTip()
                }
            } catch (e: Exception) {
                ensureActive()
                pasteImg = ""
                translatedBitmap = null
                showTip()
            }
        }
    }


    /**
     * Wraps a file as a form-data part whose field name is params and whose filename is the file's
     * own name.
     */
    fun getMultPart(file: File,params:String): MultipartBody.Part {
        return MultipartBody.Part.createFormData(
            params,
            file.name,
            RequestBody.create(
                "File".toMediaTypeOrNull(), file
            )
        )
    }

    /**
     * Wraps a plain string as a request body for one multipart text field.
     */
    fun getTextBody( obj:String): RequestBody {
        return RequestBody.create(
            "multipart/form-data".toMediaTypeOrNull(), obj
        )
    }
}
