/*
 * Robolectric tests of MainActivity's bottom tabs and its back-press exit, reached the way a
 * launch reaches them. open() records the privacy agreement, runs SplashActivityZs from the
 * launcher intent, advances three seconds, then builds MainActivity from the intent the splash
 * started and keeps its controller in main. setUp starts StandInServer, attaches PicassoProvider
 * and grants the camera permission, and close() destroys main after each test. Each tab is
 * described by a Tab record: its container, label, icon view, expected icon resource, fragment
 * class and a view that must be showing in that fragment.
 */
package com.mc.callshow.flicker.ui

import android.Manifest
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS as LIGHT
import android.widget.ImageView
import android.widget.TextView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.ui.account.SDAccountFragment
import com.mc.callshow.flicker.ui.home.SDNewHomeFragment
import com.mc.callshow.flicker.ui.mulcall.MulCallFragment
import com.mc.callshow.flicker.ui.ring.SDNewRingFragment
import com.mc.callshow.flicker.ui.splash.SplashActivityZs
import com.mc.callshow.flicker.ui.translate.CameraNewFragment
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import prefs.PrivacyPrefs
import standin.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the main looper's shadow afresh.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Set only by open(); close() reads it, so every test must call open().
     */
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun setUp() {
        StandInServer.start()
        // Creates and attaches PicassoProvider for the test application.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Granted up front for the camera tab.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    /** The fake-call tab stays on the process-wide EventBus while its view lives. */
    @After
    fun close() {
        main.destroy()
    }

    /** From the launcher, on a run after the agreement: the splash opens MainActivity. */
    private fun open(): MainActivity {
        PrivacyPrefs.setAgreed(true)
        Robolectric.buildActivity(SplashActivityZs::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // The splash starts MainActivity only after looper time passes, so three seconds are
        // advanced before the started intent is read.
        looper.idleFor(Duration.ofSeconds(3))
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        return main.get()
    }

    /**
     * Only fragments currently visible; hidden tabs stay added but are filtered out.
     */
    private fun visible(main: MainActivity) = main.supportFragmentManager.fragments.filter { it.isVisible }

    private fun shown(main: MainActivity) = visible(main).map { it.javaClass }

    private fun back(main: MainActivity) {
        // A down and an up, as one press of the back key delivers.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun eachTabShowsItsFragment_aSecondTapChangesNothing() {
        val main = open()
        // Home comes last, so the loop ends back on the starting tab and the checks after it see
        // home selected.
        val tabs = listOf(
            Tab(R.id.ll_two, R.id.tv_two, R.id.iv_two, 0x7f0c0059, MulCallFragment::class.java, R.id.tv_time),
            Tab(R.id.ll_three, R.id.tv_three, R.id.iv_three, 0x7f0c0091, CameraNewFragment::class.java, R.id.tv_shoot),
            Tab(R.id.ll_four, R.id.tv_four, R.id.iv_four, 0x7f0c0072, SDNewRingFragment::class.java, R.id.rcv_new_ring),
            Tab(R.id.ll_five, R.id.tv_five, R.id.iv_five, 0x7f0c000e, SDAccountFragment::class.java, R.id.iv_append_bill),
            Tab(R.id.ll_one, R.id.tv_one, R.id.iv_one, 0x7f0c002d, SDNewHomeFragment::class.java, R.id.rcv_video))
        assertEquals(listOf(SDNewHomeFragment::class.java), shown(main))
        for (tab in tabs) {
            // The second tap on the same tab must leave the fragment, status-bar appearance, label
            // colour and icon exactly as the first tap did.
            repeat(2) {
                main.findViewById<View>(tab.ll).performClick()
                looper.idle()
                assertEquals(listOf(tab.fragment), shown(main))
                // dark status-bar text everywhere but on the camera
                assertEquals(tab.fragment != CameraNewFragment::class.java, main.window.insetsController!!.systemBarsAppearance and LIGHT != 0)
                assertTrue(tab.fragment.simpleName, visible(main)[0].requireView().findViewById<View>(tab.content).isShown)
                assertEquals(app.getColor(R.color.color_selected), main.findViewById<TextView>(tab.tv).currentTextColor)
                assertEquals(tab.icon, shadowOf(main.findViewById<ImageView>(tab.iv).drawable).createdFromResId)
            }
        }
        // After the loop ends on home, tab five's label is unselected and its icon resource
        // differs from its selected one.
        assertEquals(app.getColor(R.color.color_unselected), main.findViewById<TextView>(R.id.tv_five).currentTextColor)
        assertEquals(0x7f0c0009, shadowOf(main.findViewById<ImageView>(R.id.iv_five).drawable).createdFromResId)
        // All five tab fragments stay added with their views, so switching hides fragments rather
        // than removing them.
        assertEquals(5, main.supportFragmentManager.fragments.count { it.isAdded && it.view != null })
    }

    @Test
    fun afterARecreateOneHomeShowsAndTheTabsStillSwitch() {
        // Leaves the ring tab selected before the recreate, to show the selection is not what
        // comes back.
        open().findViewById<View>(R.id.ll_four).performClick()
        looper.idle()
        main.recreate()
        looper.idle()
        // After recreate() the controller holds a new instance, so this local shadows the property
        // for the rest of the test.
        val main = main.get()
        assertEquals(listOf(SDNewHomeFragment::class.java), shown(main))
        main.findViewById<View>(R.id.ll_four).performClick()
        looper.idle()
        assertEquals(listOf(SDNewRingFragment::class.java), shown(main))
        // Only home and ring have views, so the recreate added no second home fragment.
        assertEquals(2, main.supportFragmentManager.fragments.count { it.view != null })
    }

    @Test
    fun twoBackPressesWithin2sClose_oneDoesNot() {
        val main = open()
        // The looper is not advanced between presses, so the second press comes well inside the
        // exit window.
        back(main)
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        back(main)
        assertTrue(main.isFinishing)
    }

    /**
     * ll is tapped, tv and iv are checked for the selected colour and icon, and content must be
     * shown inside the fragment's view.
     */
    private data class Tab(val ll: Int, val tv: Int, val iv: Int, val icon: Int, val fragment: Class<*>, val content: Int)
}
