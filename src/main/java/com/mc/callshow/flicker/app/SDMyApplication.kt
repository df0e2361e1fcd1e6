/*
 * Sets up the app process and runs an app-wide countdown timer. MultiDex, MMKV and a per-process
 * WebView data directory are set up first. Koin, EventBus, the notification, lifecycle observers
 * and the privacy-gated analytics init run only in the main process. TimerState events posted on
 * EventBus start, pause or end a one-second main-thread tick loop; at zero the loop posts a finish
 * event and opens ReminderActivity. When the whole app goes to the background while the timer is
 * Running, a timer service is started instead, and any return to the foreground posts
 * TimerStopService.
 */
package com.mc.callshow.flicker.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView

import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex

import com.mc.callshow.flicker.service.SDFrontNotify
import com.mc.callshow.flicker.ui.mulcall.Config
import com.mc.callshow.flicker.ui.mulcall.ReminderActivity
import com.mc.callshow.flicker.ui.mulcall.startTimerService
import com.mc.callshow.flicker.ui.mulcall.TimerState
import com.mc.callshow.flicker.ui.mulcall.TimerStopService
import com.mc.callshow.flicker.util.ActivityUtil
import com.mc.callshow.flicker.util.ChannelUtil
import com.mc.callshow.flicker.util.LogUtils
import com.mc.callshow.flicker.util.MmkvUtil
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import com.danikula.videocache.HttpProxyCacheServer

import prefs.PrivacyPrefs

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class SDMyApplication: Application(),LifecycleObserver ,Application.ActivityLifecycleCallbacks{
    /**
     * Compared with the current process name in onCreate to decide whether main-process setup
     * runs.
     */
    val PROCESSNAME = "com.mc.callshow.flicker"
    companion object{
        /**
         * Assigned in onCreate before the process check, so it is set in every process; reading it
         * earlier throws IllegalStateException from Delegates.notNull.
         */
        var CONTEXT: Context by Delegates.notNull()
    }

    /**
     * Returns the current process name, or null if reading fails.
     */
    private fun getProcessName(context: Context): String? {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
            // Before API 28, reads /proc/self/cmdline, whose arguments are NUL-separated; the trim
            // predicate strips NUL and other characters up to space from both ends.
            val processName = BufferedReader(FileReader(File("/proc/self/cmdline"))).use { it.readLine() }
            return processName.trim { it <= ' ' }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate so classes in secondary dex files can be loaded by everything after
        // it.
        MultiDex.install(base)
    }

    fun initSDK(){
        //获取渠道
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", ChannelUtil.getChannel(this));

        UMConfigure.init(
            this, "YOUR_UMENG_APPKEY", ChannelUtil.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "")

        //新的统计接入后默认统计方式为自动
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        //设置多进程上报
        UMConfigure.setProcessEvent(true);

    }
    override fun onCreate() {
        super.onCreate()
        CONTEXT = applicationContext
        MMKV.initialize(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            if (packageName != processName) {
                // Each process other than the one named like the package gets its own WebView data
                // directory suffix, because WebView data directories cannot be shared between
                // processes from API 28.
                WebView.setDataDirectorySuffix(processName!!)
            }
        }

        //只有主进程运行的时候才需要初始化
        if (!TextUtils.equals(
                PROCESSNAME,
                getProcessName(this)
            )
        ) {
            return
        }

        // Everything below is reached only in the main process, so EventBus timer events are
        // handled only there.
        startKoin{
            androidLogger(Level.INFO)
            androidContext(this@SDMyApplication)
            modules(appModule)
        }

        EventBus.getDefault().register(this)
        SDFrontNotify.showNotification(this)

        registerActivityLifecycleCallbacks(this)            //切换到前台或者后台
        val lifecycleOwner = ProcessLifecycleOwner.get()
        lifecycleOwner.lifecycle.addObserver(this)
        initJLConfig()
        // Analytics starts only once the user has agreed to the privacy terms.
        if (PrivacyPrefs.isAgreed()){
            initSDK()
        }
    }

    /**
     * Seconds remaining, plus the reminder details copied from the last Start event and reused in
     * every Running and Finish event.
     */
    var time = 0
    var people = ""
    var number =  ""
    var voice = false
    var vibration = false
    var style = 1
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(timerState: TimerState.Idle){
        LogUtils.e("application timer Idle")
        Config.timerState = timerState
        // Clears any pending tick, which stops the countdown.
        timerHandler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(timerState: TimerState.Start){
        LogUtils.e("application timer Start")
        time =  timerState.duration
        people = timerState.people
        number = timerState.number
        voice = timerState.isVoice
        vibration = timerState.vibration
        style = timerState.style

        // The first tick comes one second after Start; the handler reposts itself from then on.
        timerHandler.sendEmptyMessageDelayed(100,1000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(timerState: TimerState.Pause){
        LogUtils.e("application timer Pause")
        // A Pause event is turned into a Paused event carrying the Pause event's own values; the
        // Paused handler below then stops the ticks.
        EventBus.getDefault().post(  TimerState.Paused(
            timerState.duration,
            timerState.people,
            timerState.number,
            timerState.isVoice,
            timerState.vibration,
            timerState.style))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(timerState: TimerState.Paused){
        LogUtils.e("application timer Paused")
        Config.timerState = timerState
        timerHandler.removeCallbacksAndMessages(null)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(timerState: TimerState.Finished){
        LogUtils.e("application timer Finished")
        Config.timerState = timerState
        timerHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs on the main looper, so ticks and the EventBus subscribers all share one thread.
     */
    val timerHandler = object : Handler(Looper.getMainLooper()) {
        @RequiresApi(Build.VERSION_CODES.O)
        override fun handleMessage(msg: Message) {
            if (msg.what == 100){
                // Drops any other queued tick so only one is ever pending. If Start arrives twice,
                // the second queued tick is removed here and the rate stays one per second.
                removeMessages(100)
                time -= 1
                // Ends the loop once the tick after Finish has pushed time below zero.
                if (time < 0){
                    return
                }
                // Example with duration 3: the ticks post Running(2), then Running(1), then
                // Finish(0). The next tick makes time -1 and returns without rescheduling.
                if (time > 0){
                    val timerState = TimerState.Running(
                        time,
                        people,
                        number,
                        voice,
                        vibration,
                        style)
                    EventBus.getDefault().post(timerState)
                    Config.timerState = timerState
                }else if(time == 0){
                    // At zero it marks the timer as ended, posts Finish and TimerStopService, and
                    // opens the reminder screen with the stored details.
                    Config.timerEnd = true
                    val timerState = TimerState.Finish(
                        time,
                        people,
                        number,
                        voice,
                        vibration,
                        style)
                    Config.timerState = timerState
                    EventBus.getDefault().post(timerState)
                    EventBus.getDefault().post(TimerStopService)
                    val intent = Intent(this@SDMyApplication, ReminderActivity::class.java)
                    // NEW_TASK is needed because the activity is started from the application
                    // context rather than from an activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("people",people)
                    intent.putExtra("number",number)
                    intent.putExtra("voice",voice)
                    intent.putExtra("vibration",vibration)
                    intent.putExtra("style",style)
                    startActivity(intent)
                }


                sendEmptyMessageDelayed(100,1000)
            }

        }
    }


    /**
     * ProcessLifecycleOwner sends ON_START when the first activity of the app starts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForegrounded() {
        // App in foreground
        LogUtils.e("application onAppForegrounded")
        EventBus.getDefault().post(TimerStopService)
    }
    @RequiresApi(Build.VERSION_CODES.O)
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackgrounded() {
        // App in background
        LogUtils.e("application onAppBackgrounded")
        if (Config.timerState is TimerState.Running){
            // Only a Running state hands the countdown to the service; Paused, Idle and finished
            // states do not.
            startTimerService(this)
        }

    }

    override fun onTerminate() {
        // 程序结束时执行
        EventBus.getDefault().unregister(this)
        // Removes pending ticks so the handler no longer posts to the unregistered application.
        timerHandler.removeCallbacksAndMessages(null)
        super.onTerminate()
    }

    private fun initJLConfig() {
        // Stores the channel under the key "dst_chl" in MMKV.
        MmkvUtil.set("dst_chl", ChannelUtil.getChannel(this));

    }
    object StaticParams {

        /**
         * Builds the cache server on the first call and returns the same instance, held in the
         * application's proxy field, afterwards.
         */
        fun getProxy(context: Context): HttpProxyCacheServer {
            val app = context.applicationContext as SDMyApplication
            if (app.proxy == null) {
                app.proxy = app.newProxy()
            }
            return app.proxy!!
        }
    }

    private fun newProxy(): HttpProxyCacheServer {
        return HttpProxyCacheServer.Builder(this)
            .maxCacheSize((1024 * 1024 * 1024).toLong())  // 本地缓存 1 G
            .maxCacheFilesCount(100)                      // 缓存 100 个视频片段
            .build()
    }
    /**
     * Null until getProxy first builds it.
     */
    var proxy: HttpProxyCacheServer? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        Log.d("NameAAA",activity.javaClass.name)
        // Resumed activities whose class names start with any of these four package prefixes are
        // passed to ActivityUtil.
        if (activity.javaClass.name.startsWith("com.kwad.sdk")
            || activity.javaClass.name.startsWith("com.qq.e")
            || activity.javaClass.name.startsWith("com.baidu.mobads")
            || activity.javaClass.name.startsWith("com.bytedance.sdk")){
            ActivityUtil.getInstance().addActivity(activity)
        }

    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
