/*
 * Checks for an update in viewModelScope with the repository call on the IO dispatcher; a success
 * posts the SDUpdateBean to updateLiveData, and anything else only shows a toast.
 */
package com.mc.callshow.flicker.vm

import androidx.lifecycle.MutableLiveData
import com.mc.callshow.flicker.bean.SDResultData
import com.mc.callshow.flicker.bean.SDUpdateBean
import com.mc.callshow.flicker.bean.SDUpdateRequest
import repository.MainRepository
import com.mc.callshow.flicker.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 主页的 ViewModel
class MainViewModel(private val mainRepository: MainRepository) : BaseViewModel() {

    // 更新的接口数据响应
    val updateLiveData: MutableLiveData<SDUpdateBean> = MutableLiveData<SDUpdateBean>()

    // 检查更新接口
    fun getMainUpdate(body: SDUpdateRequest) = launchUI {
        // The coroutine resumes on the main dispatcher after this block, so setting value below is
        // allowed.
        val result = withContext(Dispatchers.IO) {
            mainRepository.getUpdate(body)
        }
        if (result is SDResultData.Success) { // 请求成功
            updateLiveData.value = result.data
        } else {
            // Failed requests also reach this branch, so they show the same "already latest
            // version" message.
            ToastUtils.showShort("您已是最新版本")
        }
    }
}
