package com.mc.callshow.flicker.ui.ring

import com.mc.callshow.flicker.adapter.WCRingListAdapter
import com.mc.callshow.flicker.bean.SDColumnListBean

/**
 * Play and set handling for rows of the new ring list, using type 0 where the hot list uses 2.
 */
class NewRingListListener(private val owner: NewListLoader) : WCRingListAdapter.Linstener {
    override fun onPlay(i: Int, bean: SDColumnListBean.Data) {
        val fragment = owner.fragment

        // A second tap on the playing row pauses playback and clears every playing flag in this
        // list. Its own flag is checked too: once another list has played, mNewPosition still
        // names the last new row though that row no longer plays.
        if (fragment.isPlaying() && fragment.mNewPosition == i && bean.isPlaying) {
            fragment.pause()
            for (datum in fragment.ringNewList) {
                datum.isPlaying = false
            }
            fragment.ringListAdapter?.notifyDataSetChanged()
        } else {
            //播放
            fragment.type = 0
            fragment.play(fragment.ringNewList[i].audiourl)
            for (datum in fragment.ringNewList) {
                datum.isPlaying = datum.id == fragment.ringNewList[i].id
            }
            fragment.ringListAdapter?.notifyDataSetChanged()
            // Clears the search and hot lists so only one row shows as playing.
            for (dataX in fragment.searchList) {
                dataX.isPlaying = false
            }
            fragment.newSearchAdapter?.notifyDataSetChanged()
            for (datumX in fragment.ringHotList) {
                datumX.isPlaying = false
            }
            fragment.hotRingAdapter?.notifyDataSetChanged()
        }
        // Stored after both branches so the next tap on this row is read as a pause.
        fragment.mNewPosition = i
    }

    override fun onSet(bean: SDColumnListBean.Data) {
        owner.fragment.toSettingCLorRing(bean)
    }
}
