/*
 * Loads one page of ten items for the subNewId column, starting at offset from, and passes it to
 * ringListAdapter. A from of 0 means a refresh that replaces ringNewList; any other value appends
 * the page. The pull indicator is finished whether the request succeeds or fails.
 */
package com.mc.callshow.flicker.ui.ring

import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.api.SDCommonRetrofitClient
import com.mc.callshow.flicker.bean.SDColumnListBean
import com.mc.callshow.flicker.util.MmkvUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.HashMap
import java.util.UUID

internal suspend fun SDNewRingFragment.loadNewList() {
    try {
        val maps= HashMap<String,Any>()
        maps["a"] = MmkvUtil.getString("callshow_key")
        // A null subNewId throws before any request is sent; the catch block still finishes the
        // indicator.
        maps["id"] = subNewId!!
        maps["px"] = from
        maps["ps"] = 10
        maps["tc"] = UUID.randomUUID().toString().replace("-", "")
        val orNewRingApi = SDCommonRetrofitClient(2).getService()
        val sdJsonResultData = orNewRingApi.getColumnList(maps)

        if(from==0){
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh()
        }else{
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore()
        }

        sdJsonResultData.data?.let {
            // A short page means there is nothing more to load: 7 items turns load-more off. A
            // last page of exactly 10 leaves it on, so the next request returns fewer items and
            // turns it off then.
            if(it.size<10){
                requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.setEnableLoadMore(false)
            }else{
                requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.setEnableLoadMore(true)
            }
            if(0==from) {
                // ringNewList becomes the response list itself, so later pages are appended into
                // this same list.
                ringNewList= sdJsonResultData.data as MutableList<SDColumnListBean.Data>
                ringListAdapter?.setNewInstance(ringNewList)
                ringListAdapter?.setButtonListener(NewRingListListener(NewListLoader(this)))
            }else{
                ringNewList.addAll(it)
                ringListAdapter?.setList( ringNewList)
                ringListAdapter?.setButtonListener(NewRingListListener(NewListLoader(this)))
            }
        }

    }catch (e: Exception){
        // The refresh or load-more indicator is finished on failure too, so it does not stay
        // stuck. A request cancelled with the view finds no view left.
        if(from==0){
            view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh()
        }else{
            view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore()
        }
        toException(e)
    }
}
