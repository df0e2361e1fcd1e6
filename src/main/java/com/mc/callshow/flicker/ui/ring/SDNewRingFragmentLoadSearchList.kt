/*
 * Loads one page of ring search results: it sends the query and the offset searchFrom to the
 * search endpoint, stops the matching spinner, then either shows a not-found message or fills the
 * list. searchFrom 0 replaces the list, and any other value appends to it. A page shorter than 20
 * items turns load-more off. Any exception stops the spinner and is passed to toException.
 */
package com.mc.callshow.flicker.ui.ring

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.api.SDCommonRetrofitClient
import com.mc.callshow.flicker.bean.SDColumnListBean
import com.mc.callshow.flicker.util.LogUtils
import com.mc.callshow.flicker.util.MmkvUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.HashMap
import java.util.UUID

@SuppressLint("SetTextI18n")
internal suspend fun SDNewRingFragment.loadSearchList() {
    try {
        val reRingSslb = requireView().findViewById<RecyclerView>(R.id.re_ring_sslb)
        reRingSslb.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        //准备请求参数
        val params = HashMap<String, Any>()
        params["a"] = MmkvUtil.getString("callshow_key")
        // A null searchContent throws here and is handled by the catch before any request is sent.
        params["w"] = searchContent!!
        params["px"] = searchFrom
        // Page size; the check below compares against the same 20 to tell whether another page may
        // exist.
        params["ps"] = 20
        val uuid = UUID.randomUUID().toString()
        // tc is a new random UUID with the dashes stripped, so it changes on every request.
        params["tc"] = uuid.replace("-", "")

        //请求数据
        val sdApiService =
            SDCommonRetrofitClient(2).getService()
        val searchResult = sdApiService.getSearchLbList(params)
        if (searchFrom == 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
        }
        // Null or empty data only counts as "nothing found" on the first page; on a later page null
        // reaches the !! below and is handled by the catch.
        if (searchFrom == 0 && searchResult.data.isNullOrEmpty()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.wss).text = "未搜索到" + searchContent + "铃声"
            return
        } else {
            LogUtils.e("get search list ${searchResult.data?.size}")
        }
        searchResult.data!!.let {
            // Example: a page of 20 keeps load more on; a page of 13 is taken as the last page, so
            // load more is turned off.
            if (it.size < 20) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(false)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(true)
            }
            if (searchFrom == 0) {
                // The first page adopts the returned list as searchList and resets the adapter
                // with it; later pages append to searchList and hand the grown list over.
                searchList = it as MutableList<SDColumnListBean.Data>
                newSearchAdapter?.setNewInstance(searchList)
            } else {
                searchList.addAll(it)
                newSearchAdapter?.setList(searchList)
            }
            // The button listener is installed again after every successful page.
            newSearchAdapter?.setButtonListener(SearchListListener(this))
        }
    } catch (e: Exception) {
        // The spinner is stopped here too, or a failed request would leave it running. A request
        // cancelled with the view finds no view left.
        if (searchFrom == 0) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
        }
        toException(e)
    }

}
