/*
 * Handles the search key on the ring search box. A non-empty entry hides the keyboard, stores the
 * trimmed text as searchContent, resets searchFrom to the first page and moves the cursor to the
 * end. Then, inside the interstitial-ad callback, it saves the query to history, redraws the
 * history list, pauses playback if it is running, and asks the fragment to refresh the search
 * results. An empty box shows a toast instead.
 */
package com.mc.callshow.flicker.ui.ring

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.mc.callshow.flicker.R
import java.util.Collections
import prefs.UiUtils

class SDNewRingSearchEditorListener(val fragment: SDNewRingFragment) :
    TextView.OnEditorActionListener {
    @SuppressLint("NotifyDataSetChanged")
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        //当actionId为搜索键的时候 来执行下面的操作
        if (actionId == EditorInfo.IME_ACTION_SEARCH) { //先隐藏键盘
            // Length is checked before trimming, so spaces-only text passes here but is stopped by
            // the isEmpty check on the trimmed value below.
            if (fragment.requireView().findViewById<EditText>(R.id.ring_r).text.length > 0) {
                fragment.toHideSoft()
                fragment.searchContent =
                    fragment.requireView().findViewById<EditText>(R.id.ring_r).text.toString()
                        .trim()
                fragment.searchFrom = 0
                fragment.requireView().findViewById<EditText>(R.id.ring_r)
                    .setSelection(fragment.requireView().findViewById<EditText>(R.id.ring_r).text.length) // 将光标移动到最后
                if (!TextUtils.isEmpty(fragment.searchContent)) {
                    UiUtils.loadInterstitialAd(fragment.requireActivity()) {
                        //将搜索内容插入到搜索历史表中
                        fragment.searchHiUtils!!.insertHistory(fragment.searchContent!!)
                        val listData: MutableList<String> = fragment.searchHiUtils!!.getHistoryList()
                        // With no stored history the history block is hidden; otherwise it is
                        // shown, and the list is reversed before the adapter receives it.
                        if (listData.size <= 0) { //没有数据的时候
                            fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                        } else {
                            fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE

                            //翻转集合
                            Collections.reverse(listData)
                            fragment.searchHistoryAdapter?.setNewInstance(listData)
                            fragment.searchHistoryAdapter?.notifyDataSetChanged()
                            //设置adapter
                            fragment.requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter =
                                fragment.searchHistoryAdapter

                        }
                        fragment.status = "editText"
                        if (fragment.isPlaying()) {
                            fragment.pause()
                        }
                        //刷新搜索数据
                        fragment.toRefreshSearchData()
                    }


                }
                // True is returned for any non-empty entry, even spaces only, so the IME action
                // counts as handled. An empty box shows the toast and falls through to false.
                return true
            } else {
                Toast.makeText(fragment.requireContext(), "搜索内容不能为空！", Toast.LENGTH_SHORT).show()
            }
        }
        return false
    }

}
