/*
 * Collects a feedback message, an 11-character contact number and a feedback category, then sends
 * them through FeedbackViewModel. initView wires all the listeners. The radio-group listener
 * writes feedbackType, and the commit button reads it when it builds the SDFeedbackBean.
 * startObserve waits for the view model's reply, shows it and closes the screen. A separate dialog
 * copies a fixed text to the clipboard.
 */
package com.mc.callshow.flicker.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDFeedbackBean
import com.mc.callshow.flicker.ui.base.SDBaseVMActivity
import com.mc.callshow.flicker.util.AppUtils
import com.mc.callshow.flicker.util.DeviceUtils
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.StatusBarUtil
import com.mc.callshow.flicker.util.StringUtils
import com.mc.callshow.flicker.util.ToastUtils
import com.mc.callshow.flicker.vm.FeedbackViewModel

import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SDFeedbackActivity : SDBaseVMActivity<FeedbackViewModel>(){
    /**
     * Category code sent with the feedback. Only the radio listener changes it: rb_jy gives 1,
     * rb_ts gives 2, rb_gz gives 3 and rb_qt gives 99. If no selection event fires, the starting
     * value 1 is sent.
     */
    var feedbackType = 1

    override fun setLayoutId(): Int {
        return  R.layout.activity_feedback
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this,findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        // Stores true under the key isFirst4 each time this screen is initialised; nothing in this
        // class reads it back.
        MmkvUtil.set("isFirst4",true)
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<TextView>(R.id.tv_title).setTextColor(Color.parseColor("#333436"))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the field's whole text rather than the changed range. A toast shows on
                // every change that leaves 200 or more characters, deletions included. This
                // watcher only warns; it does not cut the text.
                if(findViewById<EditText>(R.id.et_idea).text.length >= 200){
                    ToastUtils.showShort("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // Each branch sets the category code and colours the chosen button blue_common and the
        // other three color_8c828c. A checked id outside these four leaves both the code and the
        // colours as they were.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rb_jy ->{
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.blue_common)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.color_8c828c)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.color_8c828c)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.color_8c828c)
                }
                R.id.rb_ts ->{
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.color_8c828c)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.blue_common)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.color_8c828c)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.color_8c828c)
                }
                R.id.rb_gz ->{
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.color_8c828c)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.color_8c828c)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.blue_common)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.color_8c828c)
                }
                R.id.rb_qt ->{
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.color_8c828c)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.color_8c828c)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.color_8c828c)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.blue_common)
                }
            }
        }
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.back_dark)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // trim { it <= ' ' } drops leading and trailing spaces and control characters. Only
            // the count is checked, not whether the characters are digits, so " 13800000000 "
            // passes as 11 and so does "abcdefghijk".
            if(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }.length != 11){
                ToastUtils.showShort("请输入正确的手机号码")
            }else if(StringUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }) || StringUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }) || findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }.length != 11){
                ToastUtils.showShort("反馈内容或者联系人不能为空")
            }else{
                // The source tag, version name and device id are filled in here, so the user never
                // enters them.
                val sdFeedbackBean = SDFeedbackBean()
                sdFeedbackBean.appSource = "sdldx"
                sdFeedbackBean.appVersion = AppUtils.getAppVersionName()
                sdFeedbackBean.deviceId = DeviceUtils.getUniqueDeviceId()
                sdFeedbackBean.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                // The phone value is trimmed here as in the length check above, so what was
                // checked is what is sent.
                sdFeedbackBean.contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                sdFeedbackBean.feedbackType = feedbackType
                // No reply is handled here; the result comes back through feedbackResult, observed
                // in startObserve.
                mViewModel.getFeedback(sdFeedbackBean)
            }
        }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            showContact()
        }
    }
    /**
     * Created on the first showContact call and reused after that.
     */
    var mDialog : Dialog? = null
    private fun showContact() {
        if(mDialog == null){
            mDialog = Dialog(this,R.style.Theme_AppCompat_DayNight_Dialog_Alert)
        }
        // The content view and click listeners are set again on every call, so each showing gets
        // fresh views from dialog_lxkf.
        mDialog!!.setContentView(R.layout.dialog_lxkf)
        mDialog!!.findViewById<View>(R.id.v_close).setOnClickListener {
            mDialog!!.dismiss()
        }
        mDialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
            // The application context is used for the toast, so it does not depend on the dialog
            // or the activity window.
            Toast.makeText(application,"复制成功",Toast.LENGTH_SHORT).show()
        }
        // Tapping outside the dialog closes it, as well as v_close.
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }
    override fun startObserve() {
        // Every posted string is shown as a toast, and then the screen finishes. This happens
        // whatever the text says, so any reply from getFeedback closes the screen.
        mViewModel.feedbackResult.observe(this, Observer<String> { t -> ToastUtils.showShort(t)
        finish()})
    }
    override fun initData(){

    }
    /**
     * Koin's getViewModel resolves FeedbackViewModel tied to this activity's lifecycle. The base
     * class can then expose it as mViewModel.
     */
    override fun initVM(): FeedbackViewModel {
        return getViewModel()
    }

}
