package com.mc.callshow.flicker.app

import androidx.lifecycle.ProcessLifecycleOwner
import com.mc.callshow.flicker.util.ActivityUtil
import org.koin.core.context.stopKoin
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * Robolectric runs this in place of SDMyApplication (same package, "Test" prefix): the app as it
 * is, with the process-wide Koin, EventBus and lifecycle registrations and the activity list let go
 * after each test.
 */
class TestSDMyApplication : SDMyApplication(), TestLifecycleApplication {
    override fun beforeTest(method: Method?) {}
    override fun prepareTest(test: Any?) {}
    override fun afterTest(method: Method?) {
        ActivityUtil.getInstance().finishAllActivity()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        onTerminate()
        stopKoin()
    }
}
