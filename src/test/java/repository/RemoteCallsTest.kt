/*
 * Tests RemoteDataSource's update and feedback calls and AccountFetcher's key fetch against
 * StandInServer, which start() brings up before each test. The update answer carries a JSON
 * configValue that is parsed into SDUpdateInfoBean, and its download URL is fetched directly with
 * OkHttp. fetchKeys turns AccountFetcher's callbacks into a list of lines, waiting on a latch
 * until both keys or an error arrive.
 */
package repository

import com.google.gson.Gson
import com.mc.callshow.flicker.bean.SDFeedbackBean
import com.mc.callshow.flicker.bean.SDResultData
import com.mc.callshow.flicker.bean.SDUpdateInfoBean
import com.mc.callshow.flicker.bean.SDUpdateRequest
import account.AccountFetcher
import account.AccountInfoCallback
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The backend calls of RemoteDataSource and the keys fetch, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RemoteCallsTest {
    private val update = SDUpdateRequest().apply { appSource = "sdldx"; channelName = "test"; configKey = "version_message_info" }

    @Before
    fun start() = StandInServer.start()

    @Test
    fun getsTheUpdateInfoAndSendsFeedback() = runBlocking {
        val bean = (RemoteDataSource().getUpdateStatu(update) as SDResultData.Success).data
        assertEquals(1, bean.status)
        val info = Gson().fromJson(bean.configValue, SDUpdateInfoBean::class.java)
        val app = RuntimeEnvironment.getApplication()
        // This is a string comparison, so it is lexicographic: "1.10" counts as less than "1.9".
        assertTrue(info.versionId!! > app.packageManager.getPackageInfo(app.packageName, 0).versionName!!)
        OkHttpClient().newCall(Request.Builder().url(info.downloadUrl!!).build()).execute().use {
            assertEquals(200, it.code)
            assertTrue(it.body!!.bytes().isNotEmpty())
        }

        val sent = SDFeedbackBean().apply { content = "设置铃声后没有声音"; contactInformation = "13800001234" }
        val answer = RemoteDataSource().feedback(sent) as SDResultData.Success
        assertTrue(answer.data.isNotEmpty())
        // StandInServer.feedback records each body it received; the last one must carry the
        // content that was sent.
        assertEquals("设置铃声后没有声音", StandInServer.feedback.last()["content"].asString)
    }

    @Test
    fun fetchesTheServiceKeys() {
        // Account type "2" supplies the baidu pair and type "3" the callshow appKey, in that
        // order.
        assertEquals(listOf("baidu ${key("2", "ak")} ${key("2", "sk")}", "callshow ${key("3", "appKey")}"), fetchKeys("sdldx"))
    }

    @Test
    fun failingCallsEndInErrors() {
        // An empty appSource ends in error even while the server is up.
        assertEquals(listOf("error"), fetchKeys(""))
        StandInServer.stop()
        try {
            assertTrue(runBlocking { RemoteDataSource().getUpdateStatu(update) } is SDResultData.Error)
            assertEquals(listOf("error"), fetchKeys("sdldx"))
        } finally {
            // Restarting in finally brings the server back even when an assertion above fails.
            StandInServer.start()
        }
    }

    private fun key(atype: String, field: String) = StandInServer.key(atype)[field].asString

    /** What AccountFetcher delivers, once it has given both keys or failed. */
    private fun fetchKeys(appSource: String): List<String> {
        val got = CopyOnWriteArrayList<String>()
        // Each key callback counts the latch down once, and error() counts it down twice, so a
        // single error releases the wait. If nothing arrives, await gives up after 10 s and
        // returns whatever was collected.
        val done = CountDownLatch(2)
        AccountFetcher.fetchAccountInfo(appSource, false, "", object : AccountInfoCallback() {
            override fun baiduInfro(ak: String, sk: String) { got += "baidu $ak $sk"; done.countDown() }
            override fun callshowInfro(appKey: String) { got += "callshow $appKey"; done.countDown() }
            override fun error() { got += "error"; done.countDown(); done.countDown() }
        })
        done.await(10, TimeUnit.SECONDS)
        return got
    }
}
