/*
 * Sends update and feedback requests to the server. The public getUpdateStatu and feedback run the
 * matching request method inside safeApiCall. Each request method builds a new
 * SDCommonRetrofitClient(1), calls its service and turns the response into SDResultData.
 */
package repository

import com.mc.callshow.flicker.api.SDCommonRetrofitClient
import com.mc.callshow.flicker.bean.SDFeedbackBean
import com.mc.callshow.flicker.bean.SDResultData
import com.mc.callshow.flicker.bean.SDUpdateBean
import com.mc.callshow.flicker.bean.SDUpdateRequest
import com.mc.callshow.flicker.util.safeApiCall
import java.io.IOException

class RemoteDataSource {

    suspend fun getUpdateStatu(body: SDUpdateRequest): SDResultData<SDUpdateBean> {
        return safeApiCall { updateStatu(body) }
    }

    suspend fun updateStatu(body: SDUpdateRequest): SDResultData<SDUpdateBean> {
        val response = SDCommonRetrofitClient(1).service.getUpdate(body)
        // Only code 200 counts as success, and its data is passed on as is. Any other code, for
        // example 500, gives an Error whose IOException message is "Failed to " followed by the
        // server's message.
        return if (response.code == 200) {
            SDResultData.Success(response.data)
        } else {
            SDResultData.Error(IOException("Failed to ${response.message}"))
        }
    }

    suspend fun feedback(bean: SDFeedbackBean): SDResultData<String> {
        return safeApiCall { requestFeedback(bean) }
    }

    suspend fun requestFeedback(bean: SDFeedbackBean): SDResultData<String> {
        val response = SDCommonRetrofitClient(1).service.getFeedResult(bean)
        return if (response.code == 200) {
            SDResultData.Success(response.data)
        } else {
            SDResultData.Error(IOException("Failed to get feedback" + response.message))
        }
    }

}
