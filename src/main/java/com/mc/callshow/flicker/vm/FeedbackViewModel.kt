/*
 * Runs the feedback submission in viewModelScope, with the repository call on the IO dispatcher,
 * and publishes the reply string to feedbackResult only on success.
 */
package com.mc.callshow.flicker.vm

import androidx.lifecycle.MutableLiveData
import com.mc.callshow.flicker.bean.SDFeedbackBean
import com.mc.callshow.flicker.bean.SDResultData
import repository.FeedbackRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 反馈的 ViewModel
class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) :
    BaseViewModel() {
    // 反馈的接口数据响应
    val feedbackResult: MutableLiveData<String> = MutableLiveData<String>()

    // 提交反馈
    fun getFeedback(bean: SDFeedbackBean) = launchUI {
        // After this block the coroutine resumes on viewModelScope's main dispatcher, where
        // assigning LiveData.value is allowed.
        val result = withContext(Dispatchers.IO) {
            feedbackRepository.feedback(bean)
        }
        // Any other result leaves feedbackResult untouched, so observers get no signal.
        if (result is SDResultData.Success) { // 请求成功
            feedbackResult.value = result.data
        }
    }
}
