/*
 * A one-field input dialog that collects either a caller name or a caller number, depending on
 * type, and hands the entered text to the registered Linstener on confirm. init sets the label,
 * hint, length cap and keyboard for the chosen type. It attaches a watcher that removes spaces as
 * they appear and wires the confirm and cancel buttons. The listener is read only at click time,
 * so setSureListener may be called before or after the dialog is shown.
 */
package com.mc.callshow.flicker.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.util.ObjectUtils
import com.mc.callshow.flicker.util.ToastUtils

import prefs.UiUtils

/**
 * Type 0 selects name entry (up to 8 characters, text keyboard) and 1 selects number entry (up to
 * 11 characters, numeric keyboard). For any other value the layout's own settings stay, and empty
 * input gets no toast but is still passed on.
 */
class SDLDPhoneInfroDialog(private val activity: Activity, private val type: Int = 0) : SDLDBaseDialog(activity) {

    interface Linstener {
        fun onSure(text: String)
    }

    private var mLinstener: Linstener? = null

    override fun init() {
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.tv_input).text = "来电人"
                findViewById<EditText>(R.id.et_name).hint = "请输入来电人"
                // Assigning filters replaces the whole filter array, so this length cap is the
                // only filter on the field.
                findViewById<EditText>(R.id.et_name).filters = arrayOf(InputFilter.LengthFilter(8))
                findViewById<EditText>(R.id.et_name).inputType = InputType.TYPE_CLASS_TEXT
            }
            1 -> {
                findViewById<TextView>(R.id.tv_input).text = "来电号码"
                findViewById<EditText>(R.id.et_name).hint = "请输入来电号码"
                findViewById<EditText>(R.id.et_name).filters = arrayOf(InputFilter.LengthFilter(11))
                findViewById<EditText>(R.id.et_name).inputType = InputType.TYPE_CLASS_NUMBER
            }
        }

        // Strip any spaces typed or pasted into the input
        findViewById<EditText>(R.id.et_name)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Splitting on spaces and joining the pieces removes every space, e.g. "138 0013"
                // becomes "1380013". The setText call fires this callback again, but the new text
                // has no spaces, so it stops there.
                var ss = s.toString()
                if (ss.contains(" ")) {
                    val list: List<String>? = s?.toString()?.split(" ")
                    val buffer = StringBuffer()
                    for (i in 0 until list?.size!!) {
                        buffer.append(list?.get(i))
                    }

                    findViewById<EditText>(R.id.et_name)?.setText(buffer.toString())

                    // start is the offset where the edit that brought in the space began, so the
                    // cursor goes back to that point.
                    findViewById<EditText>(R.id.et_name)?.setSelection(start)

                }
            }
        });

        UiUtils.setOnClick(findViewById<TextView>(R.id.tv_sure)) {
            // When ObjectUtils.isEmpty reports the text empty, a type-specific toast is shown and
            // the dialog stays open. Otherwise the raw text goes to the listener and the dialog
            // closes.
            if (ObjectUtils.isEmpty(findViewById<EditText>(R.id.et_name).text.toString())) {
                if (type == 0) {
                    ToastUtils.showShort("请输入来电人!")
                    return@setOnClick
                }
                if (type == 1) {
                    ToastUtils.showShort("请输入来电号码!")
                    return@setOnClick
                }
            }
            mLinstener?.onSure(findViewById<EditText>(R.id.et_name).text.toString())
            dismiss()
        }

        UiUtils.setOnClick(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
    }


    fun setSureListener(linstener: Linstener?) {
        this.mLinstener = linstener
    }


    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 1f
    }

    override fun getContentViewId(): Int {
        return 2131427403
    }

    /**
     * Only a source equal to a lone space is replaced with an empty string. Returning null keeps
     * any other input, including longer chunks that contain spaces, unchanged.
     */
    class SpaceFilter : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            if (source.equals(" "))
                return ""
            return null
        }
    }

}
