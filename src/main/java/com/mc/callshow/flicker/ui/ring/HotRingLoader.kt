/*
 * Fetches one column of hot rings and wires the rows to playback. load() is a suspend function, so
 * it must be called from a coroutine. It builds a request map, calls getColumnList through
 * SDCommonRetrofitClient(2), replaces fragment.ringHotList with the result and gives that list to
 * hotRingAdapter. It then installs a listener: onPlay toggles playback and keeps exactly one
 * playing flag across the hot, new and search lists, and onSet passes the row to
 * toSettingCLorRing. Any exception thrown along the way goes to fragment.toException.
 */
package com.mc.callshow.flicker.ui.ring

import com.mc.callshow.flicker.adapter.WCHotRingAdapter
import com.mc.callshow.flicker.api.SDCommonRetrofitClient
import com.mc.callshow.flicker.bean.SDColumnListBean
import com.mc.callshow.flicker.util.MmkvUtil
import java.util.UUID

class HotRingLoader(private val fragment: SDNewRingFragment) {

    suspend fun load() {
        try {
            val params: MutableMap<String, Any> = HashMap()
            params["a"] = MmkvUtil.getString("callshow_key")
            params["id"] = fragment.subHotId!!
            params["px"] = fragment.from
            params["ps"] = 3
            // Each call sends a fresh random UUID with the dashes removed, which leaves 32 hex
            // characters.
            params["tc"] = UUID.randomUUID().toString().replace("-", "")
            val apiService = SDCommonRetrofitClient(2).service
            val response = apiService.getColumnList(params)
            // When data is null the method returns quietly, so the old list and listener stay in
            // place.
            if (response.data == null) return

            fragment.ringHotList = response.data as MutableList<SDColumnListBean.Data>

            fragment.hotRingAdapter?.setNewInstance(fragment.ringHotList)
            fragment.hotRingAdapter!!.setButtonListener(object : WCHotRingAdapter.Linstener {
                override fun onPlay(i: Int, bean: SDColumnListBean.Data) {
                    // Tapping the row that is already playing pauses it and clears every hot
                    // playing flag. Its own flag is checked too: once another list has played,
                    // mHotPosition still names the last hot row though that row no longer plays.
                    if (fragment.isPlaying() && fragment.mHotPosition == i && bean.isPlaying) {
                        fragment.pause()
                        for (datum in fragment.ringHotList) {
                            datum.isPlaying = false
                        }
                        fragment.hotRingAdapter?.notifyDataSetChanged()

                    } else {
                        //播放
                        fragment.type = 2
                        fragment.play(fragment.ringHotList[i].audiourl)
                        for (datum in fragment.ringHotList) {
                            // Rows are matched by id rather than by index. With ids 5, 7, 5,
                            // tapping index 0 flags rows 0 and 2.
                            datum.isPlaying = datum.id == fragment.ringHotList[i].id
                        }
                        fragment.hotRingAdapter?.notifyDataSetChanged()
                        // Clearing the search and new lists keeps the hot list as the only one
                        // showing a playing row.
                        for (dataX in fragment.searchList) {
                            dataX.isPlaying = false
                        }
                        fragment.newSearchAdapter?.notifyDataSetChanged()
                        for (datumX in fragment.ringNewList) {
                            datumX.isPlaying = false
                        }
                        fragment.ringListAdapter?.notifyDataSetChanged()
                    }
                    // This runs in both branches, so after a pause mHotPosition still holds i. The
                    // next tap on i then fails the isPlaying check and playback starts again.
                    fragment.mHotPosition = i
                }

                override fun onSet(bean: SDColumnListBean.Data) {
                    fragment.toSettingCLorRing(bean)
                }

            })
        } catch (e: Exception) {
            fragment.toException(e)
        }
    }
}
