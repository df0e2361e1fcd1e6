package com.mc.callshow.flicker.ui.ring

import com.mc.callshow.flicker.adapter.SDNewSearchAdapter
import com.mc.callshow.flicker.bean.SDColumnListBean

class SearchListListener(val that: SDNewRingFragment): SDNewSearchAdapter.Linstener{
    /**
     * Tapping the row that is already playing pauses it; tapping any other row plays that row's
     * audio. The row's own flag is checked too, as mSearchPosition outlives a ring of another list.
     */
    override fun onPlay(position: Int, item: SDColumnListBean.Data) {
        if(that.isPlaying()&&that.mSearchPosition==position&&item.isPlaying){
            that.pause()
            for (data in that.searchList) {
                data.isPlaying=false
            }
            that.newSearchAdapter?.notifyDataSetChanged()
        }else{
            that.type=1
            that.play(that.searchList[position].audiourl)
            for (data in that.searchList) {
                // Marks only the row whose id matches as playing, and clears every other search
                // row.
                data.isPlaying=data.id== that.searchList[position].id
            }
            that.newSearchAdapter?.notifyDataSetChanged()


            // The hot and new lists are cleared so only one row across all three lists shows as
            // playing.
            for (data in that.ringHotList) {
                data.isPlaying=false
            }
            that.hotRingAdapter?.notifyDataSetChanged()

            for (data in that.ringNewList) {
                data.isPlaying=false
            }
            that.ringListAdapter?.notifyDataSetChanged()
        }
        // Stored in both branches so the next tap can tell whether it hit the same row.
        that.mSearchPosition=position
    }

    override fun onSet(data: SDColumnListBean.Data) {
        that.toSettingCLorRing(data)
    }

}
