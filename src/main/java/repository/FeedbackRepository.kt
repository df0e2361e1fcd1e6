/*
 * Hands a feedback bean to the remote data source and returns its SDResultData String result
 * unchanged.
 */
package repository

import com.mc.callshow.flicker.bean.SDFeedbackBean
import com.mc.callshow.flicker.bean.SDResultData

class FeedbackRepository(private val feedbackRemoteDataSource: RemoteDataSource) {

    suspend fun feedback(feedbackBean: SDFeedbackBean): SDResultData<String> {
        return feedbackRemoteDataSource.feedback(feedbackBean)
    }

}
