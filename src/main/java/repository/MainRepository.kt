/*
 * Forwards an update request to RemoteDataSource.getUpdateStatu and returns the SDUpdateBean
 * result in SDResultData without change.
 */
package repository

import com.mc.callshow.flicker.bean.SDResultData
import com.mc.callshow.flicker.bean.SDUpdateBean
import com.mc.callshow.flicker.bean.SDUpdateRequest

class MainRepository(private val mainDatasource: RemoteDataSource) {

    suspend fun getUpdate(updateRequest: SDUpdateRequest): SDResultData<SDUpdateBean> {
        return mainDatasource.getUpdateStatu(updateRequest)
    }

}
