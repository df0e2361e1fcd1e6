/*
 * Shows a dialog with two wheels for choosing a source and a target language, and reports the
 * choice to a listener. When the view is created, initView fills fromData and toData from one
 * shared language table, puts them in the wheels and hooks up the buttons. The wheel listeners
 * keep fromIndex and toIndex in step with the selection. The confirm button reads both lists at
 * those indices and then dismisses the dialog.
 */
package com.mc.callshow.flicker.ui.translate

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mc.callshow.flicker.R

class SDTranslationDialog(val mContext: FragmentActivity): CommonDialog() {

    var listener: OnSelectContentListener? = null
    /**
     * Holds the same entries as the wheels. toData lacks the auto-detect row, so one index can
     * name different languages in the two lists.
     */
    var fromData: MutableList<SDTranslationBean> = mutableListOf()
    var toData: MutableList<SDTranslationBean> = mutableListOf()
    var fromIndex = 1
    var toIndex = 1

    /**
     * Starts and ends with a blank entry. Each real entry pairs a displayed Chinese name with the
     * code that is handed to the listener.
     */
    private fun getTranslations(): List<SDTranslationBean>{
        var list = arrayListOf<SDTranslationBean>()
        list.add(SDTranslationBean("", ""))
        list.add(SDTranslationBean("自动检测", "auto"))
        list.add(SDTranslationBean("英语", "en"))
        list.add(SDTranslationBean("中文", "zh"))
        list.add(SDTranslationBean("日语", "jp"))
        list.add(SDTranslationBean("韩语", "kor"))
        list.add(SDTranslationBean("葡萄牙语", "pt"))
        list.add(SDTranslationBean("法语", "fra"))
        list.add(SDTranslationBean("德语", "de"))
        list.add(SDTranslationBean("意大利语", "it"))
        list.add(SDTranslationBean("西班牙", "spa"))
        list.add(SDTranslationBean("俄语", "ru"))
        list.add(SDTranslationBean("荷兰语", "nl"))
        list.add(SDTranslationBean("马来语", "may"))
        list.add(SDTranslationBean("瑞典语", "swe"))
        list.add(SDTranslationBean("印尼语", "id"))
        list.add(SDTranslationBean("波兰语", "pl"))
        list.add(SDTranslationBean("罗马尼亚语", "rom"))
        list.add(SDTranslationBean("土耳其语", "tr"))
        list.add(SDTranslationBean("希腊语", "el"))
        list.add(SDTranslationBean("匈牙利语", "hu"))
        list.add(SDTranslationBean("", ""))
        return list
    }
    private fun initView(){
        // Builds fresh lists each time the view is created, so a reshown dialog does not pile up
        // duplicate entries.
        fromData = mutableListOf<SDTranslationBean>()
        toData = mutableListOf<SDTranslationBean>()
        // The wheels start again at their first entries, so the indices do too.
        fromIndex = 1
        toIndex = 1
        var list = getTranslations()
        getView()!!.findViewById<WheelView>(R.id.ry_form).apply {
            setSelectedTextColor(this.resources.getColor(2131034160))
            fromData.addAll(list)
            setItems(fromData)
        }
        getView()!!.findViewById<WheelView>(R.id.ry_to).apply {
            setSelectedTextColor(this.resources.getColor(2131034160))
            toData.addAll(list)
            // the target list has no "auto detect" entry
            toData.removeAt(1)
            setItems(toData)
        }
        getView()!!.findViewById<WheelView>(R.id.ry_form).setOnWheelViewListener(object : WheelView.OnWheelViewListener{
            override fun onSelected(selectedIndex: Int, s: String?) {
                // The wheel's index is used directly as an index into fromData, so it must count
                // the leading blank entry the same way.
                fromIndex = selectedIndex
            }
        })
        getView()!!.findViewById<WheelView>(R.id.ry_to).setOnWheelViewListener(object : WheelView.OnWheelViewListener{
            override fun onSelected(selectedIndex: Int, s: String?) {
                toIndex = selectedIndex

            }
        })
        getView()!!.findViewById<TextView>(R.id.tv_cancle).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }

        })

        getView()!!.findViewById<ImageView>(R.id.iv_down).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }

        })

        getView()!!.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.apply {
                    // With no listener, nothing is reported. With the default indices the call is
                    // sure("auto", "en", "自动检测", "英语").
                    if (fromData.size > 0 && toData.size > 0){
                        sure(
                            fromData.get(fromIndex).lable,
                            toData.get(toIndex).lable,
                            fromData.get(fromIndex).content,
                            toData.get(toIndex).content
                        )
                    }

                }
                // Runs whether or not a listener received the result.
                dismiss()
            }

        })
    }

    fun setOnSelectButtonListener(listener: OnSelectContentListener?) {
        this.listener = listener
    }

    interface OnSelectContentListener{
        /**
         * The language codes come first, then the matching display names from the same entries.
         */
        fun sure(fromLang: String,toLang: String,fromLangChinese: String,toLangChinese: String)
    }

    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {
        initView()

    }

    override fun getLayoutId(): Int {
        return 2131427405
    }

}
