/*
 * Hosts five tab fragments in one container and switches between them by hiding and showing, so a
 * fragment keeps its state once created. Home is shown at start. On a click, each tab view runs
 * the same steps: skip if already selected, hide every known fragment, reset all tab styling, log
 * an analytics event, set the status bar font, add the tab's fragment the first time or show it
 * later, mark the tab selected and commit. The selected flag on each tab view is the only record
 * of the current tab. Back exits only on a second press within two seconds.
 */
package com.mc.callshow.flicker.ui

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.ui.account.SDAccountFragment
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.ui.home.SDNewHomeFragment
import com.mc.callshow.flicker.ui.mulcall.MulCallFragment
import com.mc.callshow.flicker.ui.ring.SDNewRingFragment
import com.mc.callshow.flicker.ui.translate.CameraNewFragment
import com.umeng.analytics.MobclickAgent

import com.gyf.immersionbar.ImmersionBar

class MainActivity() : SDBaseActivity() {

    var isReload = false

    var isbz = false


    /**
     * Each tab's fragment is created at most once and kept, so later switches show it rather than
     * add a copy; hideFragment skips the ones still null.
     */
    private var homeFragment: SDNewHomeFragment? = null
    private var ringFragment: SDNewRingFragment? = null
    private var cameraNewFragment: CameraNewFragment? = null
    private var accountFragment: SDAccountFragment? = null
    private var mulCallFragment: MulCallFragment? = null

    val handler = Handler()
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows it.
     */
    private var firstTime: Long = 0
    var loadTime: Long = 0
    override fun setLayoutId(): Int {
        return 2131427366

    }

    /**
     * The home fragment is created and added here, before any tab click. The ll_one handler
     * therefore only ever shows it. After a recreate the tabs' fragments that the fragment manager
     * restored are taken up again, so none is added a second time and each can be hidden.
     */
    override fun initView(savedInstanceState: Bundle?) {

        loadTime = System.currentTimeMillis();

        supportFragmentManager.fragments.forEach {
            when (it) {
                is SDNewHomeFragment -> homeFragment = it
                is MulCallFragment -> mulCallFragment = it
                is CameraNewFragment -> cameraNewFragment = it
                is SDNewRingFragment -> ringFragment = it
                is SDAccountFragment -> accountFragment = it
            }
        }
        if (homeFragment == null) {
            homeFragment = SDNewHomeFragment()
        }
        setDefaultFragment()


        // All five tab handlers follow the same steps; another tab would need its own fragment
        // field, a line in hideFragment and reset lines in updateDefault, or it would stay visible
        // under the others.
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the tab already selected does nothing, so the current fragment is not
                // hidden and shown again and no analytics event is logged.
                if (findViewById<LinearLayout>(R.id.ll_one).isSelected) {
                    return
                }
                // Hiding and showing go into one transaction, so the switch is committed as a
                // single step.
                val transaction = supportFragmentManager.beginTransaction()
                hideFragment(transaction)
                // updateDefault resets all five tabs to their unselected look before this handler
                // restyles its own tab below.
                updateDefault()
                MobclickAgent.onEvent(this@MainActivity, "home")
                // Tabs one, two, four and five use a dark status bar font; tab three turns it off.
                val barStyle = ImmersionBar.with(this@MainActivity)
                barStyle.statusBarDarkFont(true)
                barStyle.init()
                if (homeFragment == null) {
                    homeFragment = SDNewHomeFragment()
                    transaction.add(R.id.layout_container, homeFragment!!)
                } else {
                    transaction.show(homeFragment!!)
                }
                findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034160))
                findViewById<ImageView>(R.id.iv_one).setImageResource(2131492909)
                findViewById<LinearLayout>(R.id.ll_one).isSelected = true
                // commit only schedules the transaction, so the fragment change appears after this
                // handler returns, while the tab styling above applies at once.
                transaction.commit()
            }
        })

        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<LinearLayout>(R.id.ll_two).isSelected) {
                    return
                }

                val transaction = supportFragmentManager.beginTransaction()
                hideFragment(transaction)
                updateDefault()
                MobclickAgent.onEvent(this@MainActivity, "mni_call")
                val barStyle = ImmersionBar.with(this@MainActivity)
                barStyle.statusBarDarkFont(true)
                barStyle.init()
                // The first visit creates and adds the fragment; the field then keeps it for later
                // shows and for hideFragment.
                if (mulCallFragment == null) {
                    mulCallFragment = MulCallFragment()
                    transaction.add(R.id.layout_container, mulCallFragment!!)
                } else {
                    transaction.show(mulCallFragment!!)
                }
                findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131034160))
                findViewById<ImageView>(R.id.iv_two).setImageResource(2131492953)
                findViewById<LinearLayout>(R.id.ll_two).isSelected = true
                transaction.commit()
            }
        })

        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<LinearLayout>(R.id.ll_three).isSelected) {
                    return
                }

                val transaction = supportFragmentManager.beginTransaction()
                hideFragment(transaction)
                updateDefault()
                MobclickAgent.onEvent(this@MainActivity, "mnicall")
                val barStyle = ImmersionBar.with(this@MainActivity)
                barStyle.statusBarDarkFont(false)
                barStyle.init()
                // Like the other tabs, this fragment does not exist until the tab is first tapped.
                if (cameraNewFragment == null) {
                    cameraNewFragment = CameraNewFragment()
                    transaction.add(R.id.layout_container, cameraNewFragment!!)
                } else {
                    transaction.show(cameraNewFragment!!)
                }
                findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131034160))
                findViewById<ImageView>(R.id.iv_three).setImageResource(2131493009)
                findViewById<LinearLayout>(R.id.ll_three).isSelected = true
                transaction.commit()
            }
        })

        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<LinearLayout>(R.id.ll_four).isSelected) {
                    return
                }

                val transaction = supportFragmentManager.beginTransaction()
                hideFragment(transaction)
                updateDefault()
                MobclickAgent.onEvent(this@MainActivity, "tax")
                val barStyle = ImmersionBar.with(this@MainActivity)
                barStyle.statusBarDarkFont(true)
                barStyle.init()
                if (ringFragment == null) {
                    ringFragment = SDNewRingFragment()
                    transaction.add(R.id.layout_container, ringFragment!!)
                } else {
                    transaction.show(ringFragment!!)
                }
                findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(2131034160))
                findViewById<ImageView>(R.id.iv_four).setImageResource(2131492978)
                findViewById<LinearLayout>(R.id.ll_four).isSelected = true
                transaction.commit()
            }
        })

        findViewById<LinearLayout>(R.id.ll_five).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<LinearLayout>(R.id.ll_five).isSelected) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                hideFragment(transaction)
                updateDefault()
                MobclickAgent.onEvent(this@MainActivity, "diary")
                val barStyle = ImmersionBar.with(this@MainActivity)
                barStyle.statusBarDarkFont(true)
                barStyle.init()
                if (accountFragment == null) {
                    accountFragment = SDAccountFragment()
                    transaction.add(R.id.layout_container, accountFragment!!)
                } else {
                    transaction.show(accountFragment!!)
                }
                findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(2131034160))
                findViewById<ImageView>(R.id.iv_five).setImageResource(2131492878)
                findViewById<LinearLayout>(R.id.ll_five).isSelected = true
                transaction.commit()
            }
        })
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }


    override fun initData() {}


    /**
     * Hides every fragment created so far, including the one about to be shown; a show placed
     * after this in the same transaction wins, because the operations apply in order.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        homeFragment?.let {
            transaction.hide(homeFragment!!)
        }
        mulCallFragment?.let {
            transaction.hide(mulCallFragment!!)
        }
        cameraNewFragment?.let {
            transaction.hide(cameraNewFragment!!)
        }

        ringFragment?.let {
            transaction.hide(ringFragment!!)
        }
        accountFragment?.let {
            transaction.hide(accountFragment!!)
        }

    }

    /**
     * Requires homeFragment to be set first, because initView assigns it before this call.
     */
    private fun setDefaultFragment() {

        // off for this activity, so that the base's auto dark mode does not overrule each tab's font
        val barStyle = ImmersionBar.with(this@MainActivity).autoStatusBarDarkModeEnable(false)
        barStyle.statusBarDarkFont(true)
        barStyle.init()
        val transaction = supportFragmentManager.beginTransaction()
        // After a recreate, the home fragment is already added and other restored tabs may be
        // visible too, so they are hidden first; otherwise home is added for the first time.
        if (homeFragment!!.isAdded) {
            hideFragment(transaction)
            transaction.show(homeFragment!!)
        } else {
            transaction.add(R.id.layout_container, homeFragment!!)
        }
        transaction.commit()
        // The home tab is marked selected directly, without updateDefault, since no other tab has
        // been selected at this point.
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034160))
        findViewById<ImageView>(R.id.iv_one).setImageResource(2131492909)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    /**
     * Clears the selected flag that the click guards test, and gives every tab its unselected
     * color and icon.
     */
    private fun updateDefault() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        findViewById<LinearLayout>(R.id.ll_five).isSelected = false

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034190))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131034190))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131034190))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(2131034190))
        findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(2131034190))
        findViewById<ImageView>(R.id.iv_one).setImageResource(2131492907)
        findViewById<ImageView>(R.id.iv_two).setImageResource(2131492958)
        findViewById<ImageView>(R.id.iv_three).setImageResource(2131493008)
        findViewById<ImageView>(R.id.iv_four).setImageResource(2131492972)
        findViewById<ImageView>(R.id.iv_five).setImageResource(2131492873)
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Back must be pressed twice within two seconds to finish. For example, a press at 10000 ms
     * shows the toast and stores 10000. A press at 11500 ms then gives 1500, not over 2000, and
     * finishes, while one at 12500 ms gives 2500 and only shows the toast again.
     */
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime// 更新firstTime
        } else {
            finish()
        }
    }
}
