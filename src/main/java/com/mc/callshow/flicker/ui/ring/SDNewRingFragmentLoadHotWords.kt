/*
 * Fetches hot search words from the remote service and shows each one as a tappable entry in the
 * fragment's flow layout. Tapping an entry puts the word in the search box, adds it to search
 * history and redraws the history list. It then pauses any playing audio and calls
 * toRefreshSearchData. Any exception, including a response with no data, goes to toException.
 */
package com.mc.callshow.flicker.ui.ring

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import prefs.click as setOnClick
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.api.SDCommonRetrofitClient
import com.mc.callshow.flicker.util.MmkvUtil
import java.util.Collections
import java.util.HashMap
import java.util.UUID

/**
 * This is a suspend function, so it must run in a coroutine; requireView and requireActivity throw
 * if the fragment is detached, and the catch below handles that.
 */
internal suspend fun SDNewRingFragment.loadHotWords() {
    try {
        val maps = HashMap<String, Any>()
        maps["a"] = MmkvUtil.getString("callshow_key")
        // Each request gets a fresh 32-character value: a random UUID with its hyphens removed.
        maps["tc"] = UUID.randomUUID().toString().replace("-", "")
        val dataApi = SDCommonRetrofitClient(2).getService()
        val jsonResultData = dataApi.getRmSearchList(maps)

        // Old entries are cleared first, so calling this again replaces the words instead of
        // adding duplicates.
        requireView().findViewById<SDFlowLayout>(R.id.fl_jishenyiqu).removeAllViews()

        // A null data list throws here, so toException runs and the layout stays empty.
        for (i in 0 until jsonResultData.data!!.size) {
            val linearLayout = LayoutInflater.from(requireActivity()).inflate(2131427463, null, false)
            val viewById = linearLayout.findViewById<TextView>(R.id.tv_flow)
            viewById.text = jsonResultData.data!![i]
            requireView().findViewById<SDFlowLayout>(R.id.fl_jishenyiqu)
                    .addView(linearLayout)
            viewById.setOnClick {
                toHideSoft()
                searchContent = jsonResultData.data!![i]
                searchFrom = 0
                        requireView().findViewById<EditText>(R.id.ring_r).setText(Editable.Factory.getInstance()
                        .newEditable(jsonResultData.data!![i]));

                searchHiUtils!!.insertHistory(jsonResultData.data!![i])
                val searchListHistory = searchHiUtils!!.getHistoryList()
                // An empty history hides the history container; otherwise the list is reversed in
                // place before it goes to the adapter.
                if (searchListHistory.size <= 0) {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                    Collections.reverse(searchListHistory)
                    searchHistoryAdapter?.setNewInstance(searchListHistory)
                    searchHistoryAdapter?.notifyDataSetChanged()
                    requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = searchHistoryAdapter
                }
                status = "flow"
                if(isPlaying()){
                    pause()
                }
                toRefreshSearchData()
            }
        }


    } catch (e: Exception) {
        toException(e)
    }
}
