package com.mc.callshow.flicker.vm

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ViewModel 基类
open class BaseViewModel : ViewModel(), LifecycleObserver {


    // 开启协程的工具函数
    fun launchUI(block: suspend CoroutineScope.() -> Unit) =
        viewModelScope.launch { block() }


}
