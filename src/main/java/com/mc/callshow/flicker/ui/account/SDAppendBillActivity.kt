/*
 * Lets the user record one bill, or edit an existing one, and saves it into a month-grouped list
 * that SDSharedPreUtils stores under "billInfoList". The user picks the income or expense tab, a
 * category radio button, a date and remarks, and types the amount on a keypad. The keypad allows
 * one pending + or - operation, and tv_amount holds that expression as text. The text of tv_finish
 * chooses what the finish button does: "=" runs calculateNumber, and "完成" saves. To save, the add
 * path (isAppend 1) calls appendMonthBillDate, which adds the amount to the month and day totals
 * and creates a new entry. The edit path (isAppend 2) finds the entry by chooseMonth, dailyBillId
 * and billId, updates it in place or moves it to a new date, and returns an SDSingleBillBean with
 * result code 100. Every listener writes the shared fields billType, billName, billDate and
 * chooseCheckedId, and the save handler reads them.
 */
package com.mc.callshow.flicker.ui.account

import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.RadioButton
import android.widget.ScrollView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.ui.account.bean.SDHomeBillBean
import com.mc.callshow.flicker.ui.account.bean.SDLocalBillInfo
import com.mc.callshow.flicker.ui.account.bean.SDSingleBillBean
import com.mc.callshow.flicker.ui.account.util.SDSharedPreUtils
import com.mc.callshow.flicker.ui.account.view.AndroidBugInputBoxAndSoftKeyboard
import com.mc.callshow.flicker.ui.account.view.MultiLineRadioGroup
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.util.DateUtil
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.RxUtils
import com.mc.callshow.flicker.util.StatusBarUtil
import com.umeng.analytics.MobclickAgent
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import prefs.UiUtils
import kotlinx.android.synthetic.main.activity_append_bill.*
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * @Description:     记一笔
 */
class SDAppendBillActivity : SDBaseActivity() {


    //是否记一笔，或者其他
    var isAppend: Int = 1


    //账单类型（1:收入。2：支出）
    var billType: Int = 2

    //账单日期（yyyy-MM-dd）
    var billDate: String? = null

    //账单分类名称
    var billName: String? = null

    //默认不选
    var chooseCheckedId: Int = -1

    //账单id
    var billId: Long = 0

    //每日账单id
    var dailyBillId: Long = 0

    /**
     * Filled from the "billDateId" intent extra in initView.
     */
    var billDateId: Long = 0

    //修改前的账单日期
    var billOldDate: String? = null

    //当前选择的月份
    var chooseMonth: String? = null

    //屏幕高度
    var screenHeight: Int = 0


    //是否第一次编辑金额
    var isFistEdit: Boolean = true


    /**
     * The synthetic view references used throughout, such as tv_amount, mrg_expend and
     * ll_append_bill_info, come from this layout.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_append_bill
    }

    /**
     * Sets the default add-mode screen: expense tab, today's date and the info panel hidden. When
     * isAppend is 2 it then fills every field from intent extras, locks the screen to the bill's
     * own tab, checks the matching category button and shows the info panel at once.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_title)
        // Stores the "isFirst3" flag as true each time this screen is set up.
        MmkvUtil.set("isFirst3", true)
        //系统bug软键盘下拉时底部布局位置异常解决方案
        AndroidBugInputBoxAndSoftKeyboard.assistActivity(this, true, object : AndroidBugInputBoxAndSoftKeyboard.OnChangeListener {
            // The handler acts only while the info panel is visible. While the keyboard is open it
            // hides ll_bottom and shows the remarks cursor, and when the keyboard closes it
            // reverses both.
            override fun showChange(isShow: Boolean) {
               if (ll_append_bill_info.visibility == View.VISIBLE){
                   if (isShow){
                       ll_bottom.visibility = View.GONE
                       et_remarks.isCursorVisible = true
                   }else{
                       ll_bottom.visibility = View.VISIBLE
                       et_remarks.isCursorVisible = false
                   }
               }
            }
        })

        // The screen height in pixels is kept because several categories scroll the ScrollView by
        // half of it to bring the lower rows into view.
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        screenHeight = dm.heightPixels


        // In the add-mode default the income underline is INVISIBLE rather than GONE, so it still
        // takes its layout space. The info panel stays hidden until a category is picked.
        view_expend.visibility = View.VISIBLE
        view_income.visibility = View.INVISIBLE
        tv_expend.typeface = Typeface.DEFAULT_BOLD
        tv_income.typeface = Typeface.DEFAULT
        mrg_expend.visibility = View.VISIBLE
        mrg_income.visibility = View.GONE
        ll_append_bill_info.visibility = View.GONE


        // billDate must be in yyyy-MM-dd form. The save handler takes its first seven characters
        // as the yyyy-MM month key, and appendMonthBillDate splits it on "-" into year, month and
        // day.
        val c: Calendar = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        tv_time.text = simpleDateFormat.format(c.time)
        billDate = simpleDateFormat.format(c.time)

        // A missing extra gives isAppend 1 (add mode), billId 0 and billDateId 0.
        isAppend = intent.getIntExtra("isAppend", 1)
        billId = intent.getLongExtra("billId", 0)
        billDateId = intent.getLongExtra("billDateId", 0)
        //获取账单详情数据
        if (isAppend == 2) {
            // chooseMonth stays null when the extra is absent. The edit save path dereferences it
            // with !! and matches the month with chooseMonth.startsWith(month key), so an edit
            // caller passes it.
            val data = intent.getStringExtra("chooseMonth")
            if (data != null) {
                chooseMonth = data
            }
            billName = intent.getStringExtra("billName")
            // The prefilled amount is replaced, not extended, by the first digit tapped, because
            // isFistEdit starts true.
            val billAmount = intent.getStringExtra("billAmount")
            tv_amount.text = billAmount
            // billOldDate keeps the original date. On save, billOldDate.startsWith(billDate)
            // decides between updating the entry in place and moving it to the new date.
            billDate = intent.getStringExtra("billDate")
            billOldDate = billDate
            tv_time.text = billDate
            val remarks = intent.getStringExtra("remarks")
            et_remarks.setText(remarks)
            val billTypeName = intent.getStringExtra("billTypeName")
            dailyBillId = intent.getLongExtra("dailyBillId", 0)
            // Only the exact text "支出" selects the expense branch. Any other billTypeName,
            // including null, is treated as income.
            if (billTypeName == "支出") {
                billType = 2

                // Hiding the income tab stops the type from being switched while editing. The tab
                // click handlers also skip their reset logic when isAppend is 2.
                ll_income.visibility = View.GONE

                view_expend.visibility = View.GONE
                view_income.visibility = View.INVISIBLE
                tv_expend.typeface = Typeface.DEFAULT_BOLD
                tv_income.typeface = Typeface.DEFAULT
                mrg_expend.visibility = View.VISIBLE
                mrg_income.visibility = View.GONE
                // rb_food stays checked if billName matches none of the names below. The stored
                // billName itself is not changed by this mapping.
                var checkedId = R.id.rb_food
                // Turns a stored category name back into its radio button, the reverse of the
                // mapping in mrg_expend's listener. Categories in the lower rows of the grid also
                // scroll the view so the checked button can be seen.
                when (billName) {
                    "餐饮" -> {
                        checkedId = R.id.rb_food

                    }
                    "居家" -> {
                        checkedId = R.id.rb_household
                    }
                    "办公" -> {
                        checkedId = R.id.rb_office
                        scrollToShow()
                    }
                    "交通" -> {
                        checkedId = R.id.rb_traffic
                    }
                    "零食" -> {
                        checkedId = R.id.rb_snacks
                    }
                    "礼金" -> {
                        // This is a raw integer id rather than an R.id constant. The expense
                        // listener matches the same literal, so the two must stay in step.
                        checkedId = 2131231216
                        scrollToShow()
                    }
                    "日用" -> {
                        checkedId = R.id.rb_didely
                    }
                    "蔬菜" -> {
                        checkedId = R.id.rb_vegetable
                    }
                    "水果" -> {
                        checkedId = R.id.rb_fruit
                    }
                    "娱乐" -> {
                        checkedId = R.id.rb_entertainment
                    }
                    "汽车" -> {
                        checkedId = R.id.rb_car
                        scrollToShow()
                    }
                    "住房" -> {
                        checkedId = 2131231253
                    }
                    "孩子" -> {
                        checkedId = 2131231221
                    }
                    "美容" -> {
                        checkedId = R.id.rb_makeup
                    }
                    "捐赠" -> {
                        checkedId = R.id.rb_donate
                        scrollToShow()
                    }
                    "服饰" -> {
                        checkedId = R.id.rb_clothing
                    }
                    "快递" -> {
                        checkedId = R.id.rb_express
                        scrollToShow()
                    }
                    "宠物" -> {
                        checkedId = R.id.rb_doggy
                        scrollToShow()
                    }
                    "通讯" -> {
                        checkedId = R.id.rb_communicate
                    }
                    "维修" -> {
                        checkedId = R.id.rb_maintenance
                        scrollToShow()
                    }
                    "数码" -> {
                        checkedId = R.id.rb_digital
                        // Scrolls down by half the screen height, relative to the current
                        // position, 300 ms after posting. By then the ScrollView has been laid
                        // out.
                        findViewById<ScrollView>(R.id.scroll).postDelayed({
                            findViewById<ScrollView>(R.id.scroll).scrollBy(0, screenHeight / 2)
                        },300)
                    }
                    "长辈" -> {
                        checkedId = R.id.rb_elders
                    }
                    "其他" -> {
                        checkedId = R.id.rb_other2
                        scrollToShow()
                    }
                    "社交" -> {
                        checkedId = R.id.rb_social
                        findViewById<ScrollView>(R.id.scroll).postDelayed({
                            findViewById<ScrollView>(R.id.scroll).scrollBy(0, screenHeight / 2)
                        },300)
                    }
                    "学习" -> {
                        checkedId = R.id.rb_study
                        scrollToShow()
                    }
                    "烟酒" -> {
                        checkedId = R.id.rb_tobacco
                        findViewById<ScrollView>(R.id.scroll).postDelayed({
                            findViewById<ScrollView>(R.id.scroll).scrollBy(0, screenHeight / 2)
                        },300)
                    }
                    "礼物" -> {
                        checkedId = R.id.rb_gift
                        scrollToShow()
                    }
                    "亲友" -> {
                        checkedId = R.id.rb_friends
                        scrollToShow()
                    }
                    "运动" -> {
                        checkedId = R.id.rb_sports
                    }
                    "医疗" -> {
                        checkedId = R.id.rb_medical
                        scrollToShow()
                    }
                    "书籍" -> {
                        checkedId = R.id.rb_book
                        scrollToShow()
                    }
                    "购物" -> {
                        checkedId = 2131231219
                    }
                    "旅行" -> {
                        checkedId = 2131231233
                        findViewById<ScrollView>(R.id.scroll).postDelayed({
                            findViewById<ScrollView>(R.id.scroll).scrollBy(0, screenHeight / 2)
                        },300)
                    }
                }
                // findViewById with an id that has no button returns null, which throws here.
                // chooseCheckedId is recorded so a later tab switch can uncheck this button.
                findViewById<RadioButton>(checkedId).isChecked = true
                chooseCheckedId = checkedId
                mrg_expend.setMCheckedId(checkedId)
            } else {
                // The income branch follows the same pattern: it hides the expense tab, shows
                // mrg_income, bolds the income label and defaults to rb_salary.
                billType = 1
                ll_expend.visibility = View.GONE

                view_expend.visibility = View.INVISIBLE
                view_income.visibility = View.GONE
                tv_expend.typeface = Typeface.DEFAULT
                tv_income.typeface = Typeface.DEFAULT_BOLD
                mrg_expend.visibility = View.GONE
                mrg_income.visibility = View.VISIBLE
                var checkedId = R.id.rb_salary
                // Turns an income category name into its radio button. Any name not listed keeps
                // the rb_salary default.
                when (billName) {
                    "工资" -> {
                        checkedId = R.id.rb_salary
                    }
                    "礼金" -> {
                        checkedId = R.id.rb_red_envelope
                    }
                    "兼职" -> {
                        checkedId = R.id.rb_holiday_workers
                    }
                    "理财" -> {
                        checkedId = R.id.rb_finance
                    }
                    "其他" -> {
                        checkedId = R.id.rb_other
                    }
                }
                findViewById<RadioButton>(checkedId).isChecked = true
                chooseCheckedId = checkedId
                mrg_income.setMCheckedId(checkedId)
            }


            // In edit mode the amount, date and remarks panel is shown at once, because a category
            // is already selected.
            ll_append_bill_info.visibility = View.VISIBLE
        }
    }

    //滚动到底部，避免布局被遮挡
    fun scrollToShow() {
        // Posting defers the scroll until after pending layout passes. fullScroll(FOCUS_DOWN) then
        // moves to the very bottom, so the lowest category rows are not covered.
        findViewById<ScrollView>(R.id.scroll).post {
            findViewById<ScrollView>(R.id.scroll)
                .fullScroll(ScrollView.FOCUS_DOWN)
        }
    }

    /**
     * Wires every click handler: the tabs, the two category groups, the date field, the keypad
     * keys, the operators, the finish key and backspace.
     */
    override fun initData() {
        iv_back.setOnClickListener {
            finish()
        }

        // In add mode, switching tabs resets the whole form: it clears the category, name, remarks
        // and amount, sets the date back to today and hides the info panel. In edit mode only the
        // tab visuals change.
        ll_expend.setOnClickListener {
            MobclickAgent.onEvent(this, "expend")
            if (isAppend != 2) {
                billType = 2
                // A chooseCheckedId of -1 means no button has been chosen yet. The check avoids
                // findViewById(-1), which would return null and throw. Both groups are cleared,
                // because the previous choice may be in either group.
                if (chooseCheckedId != -1) {
                    findViewById<RadioButton>(chooseCheckedId).isChecked = false
                    mrg_income.setMCheckedId(-1)
                    mrg_expend.setMCheckedId(-1)
                }
                ll_append_bill_info.visibility = View.GONE
                // billName becomes an empty string, not null, so the billName!! in
                // appendMonthBillDate does not throw if the user saves before picking again.
                billName = ""

                et_remarks.setText("")

                tv_amount.text = "0"
                // Switching tabs drops any pending operator, so the finish key goes back to
                // saving.
                tv_finish.text = "完成"
                val c: Calendar = Calendar.getInstance()
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                tv_time.text = simpleDateFormat.format(c.time)
                billDate = simpleDateFormat.format(c.time)
            }
            view_expend.visibility = View.VISIBLE
            view_income.visibility = View.INVISIBLE
            tv_expend.typeface = Typeface.DEFAULT_BOLD
            tv_income.typeface = Typeface.DEFAULT
            mrg_expend.visibility = View.VISIBLE
            mrg_income.visibility = View.GONE
        }

        // Mirrors the expense tab handler but sets billType to 1. It hides the info panel only
        // after the form has been reset.
        ll_income.setOnClickListener {
            MobclickAgent.onEvent(this, "income")
            if (isAppend != 2) {
                billType = 1
                if (chooseCheckedId != -1) {
                    findViewById<RadioButton>(chooseCheckedId).isChecked = false
                    mrg_income.setMCheckedId(-1)
                    mrg_expend.setMCheckedId(-1)
                }
                billName = ""
                et_remarks.setText("")
                tv_amount.text = "0"
                tv_finish.text = "完成"

                val c: Calendar = Calendar.getInstance()
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                tv_time.text = simpleDateFormat.format(c.time)
                billDate = simpleDateFormat.format(c.time)
                ll_append_bill_info.visibility = View.GONE
            }

            view_expend.visibility = View.INVISIBLE
            view_income.visibility = View.VISIBLE
            tv_expend.typeface = Typeface.DEFAULT
            tv_income.typeface = Typeface.DEFAULT_BOLD
            mrg_expend.visibility = View.GONE
            mrg_income.visibility = View.VISIBLE
        }


        // Each change of selection records the checked id and forces billType to 2. It maps the id
        // to the category name that is stored in the bill and later matched by initView. The info
        // panel is shown even when the id is not one of those listed.
        mrg_expend.setOnCheckedChangeListener(object :MultiLineRadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: MultiLineRadioGroup?, checkedId: Int) {
                MobclickAgent.onEvent(this@SDAppendBillActivity, "expendType")
                chooseCheckedId = checkedId
                billType = 2
                // Lower categories either call scrollToShow (to the bottom) or scrollTo(0,
                // screenHeight / 2), an absolute position. This differs from the relative scrollBy
                // used in initView.
                when (checkedId) {
                    R.id.rb_food -> {
                        billName = "餐饮"
                    }
                    R.id.rb_household -> {
                        billName = "居家"
                    }
                    R.id.rb_office -> {
                        billName = "办公"
                        scrollToShow()
                    }
                    R.id.rb_traffic -> {
                        billName = "交通"
                    }
                    R.id.rb_snacks -> {
                        billName = "零食"
                    }
                    // Matches the same raw integer id that initView assigns for "礼金".
                    2131231216 -> {
                        billName = "礼金"
                        scrollToShow()
                    }
                    R.id.rb_didely -> {
                        billName = "日用"
                    }
                    R.id.rb_vegetable -> {
                        billName = "蔬菜"
                    }
                    R.id.rb_fruit-> {
                        billName = "水果"
                    }
                    R.id.rb_entertainment -> {
                        billName = "娱乐"
                    }
                    R.id.rb_car -> {
                        billName = "汽车"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0,screenHeight/2)
                    }
                    2131231253 -> {
                        billName = "住房"
                    }
                    2131231221 -> {
                        billName = "孩子"
                    }
                    R.id.rb_makeup -> {
                        billName = "美容"
                    }
                    R.id.rb_donate -> {
                        billName = "捐赠"
                        scrollToShow()
                    }
                    R.id.rb_clothing -> {
                        billName = "服饰"
                    }
                    R.id.rb_express -> {
                        billName = "快递"
                        scrollToShow()
                    }
                    R.id.rb_doggy -> {
                        billName = "宠物"
                        scrollToShow()
                    }
                    R.id.rb_communicate -> {
                        billName = "通讯"
                    }
                    R.id.rb_maintenance -> {
                        billName = "维修"
                        scrollToShow()
                    }
                    R.id.rb_digital -> {
                        billName = "数码"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_elders -> {
                        billName = "长辈"
                    }
                    R.id.rb_other2 -> {
                        billName = "其他"
                        scrollToShow()
                    }
                    R.id.rb_social -> {
                        billName = "社交"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_study -> {
                        billName = "学习"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_tobacco -> {
                        billName = "烟酒"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_gift -> {
                        billName = "礼物"
                        scrollToShow()
                    }
                    R.id.rb_friends -> {
                        billName = "亲友"
                        scrollToShow()
                    }
                    R.id.rb_sports -> {
                        billName = "运动"
                    }
                    R.id.rb_medical -> {
                        billName = "医疗"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_book -> {
                        billName = "书籍"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0,screenHeight/2)
                    }
                    2131231219 -> {
                        billName = "购物"
                    }
                    2131231233 -> {
                        billName = "旅行"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0,screenHeight/2)
                    }
                    else -> {
                        billName = ""
                    }
                }
                ll_append_bill_info.visibility = View.VISIBLE
            }

        })

        // The income group works like the expense group but forces billType to 1 and has five
        // categories. The name "礼金" also appears in the expense mapping, and billType tells the
        // two apart.
        mrg_income.setOnCheckedChangeListener(object : MultiLineRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: MultiLineRadioGroup?, checkedId: Int) {
                MobclickAgent.onEvent(this@SDAppendBillActivity, "incomeType")
                chooseCheckedId = checkedId
                billType = 1
                billName = when(checkedId) {
                    R.id.rb_salary -> {
                        "工资"
                    }
                    R.id.rb_red_envelope -> {
                        "礼金"
                    }
                    R.id.rb_holiday_workers -> {
                        "兼职"
                    }
                    R.id.rb_finance -> {
                        "理财"
                    }
                    R.id.rb_other -> {
                        "其他"
                    }
                    else -> {
                        ""
                    }
                }
                ll_append_bill_info.visibility = View.VISIBLE
            }

        })


        // Taps on the date field go through RxUtils.doubleClick, whose onEventClick opens the date
        // picker.
        RxUtils.doubleClick(tv_time, object : RxUtils.OnEvent {
            override fun onEventClick() {
                showChooseTime()
            }
        })


        // In edit mode the first digit tap clears the prefilled amount so the new digit starts a
        // fresh number. Every other digit tap goes through appendNumber, which enforces the length
        // and decimal limits.
        tv_0.setOnClickListener {
            if (isAppend == 2) {
                // In edit mode the first keypad tap replaces the prefilled amount instead of
                // appending to it, unless an operator has already taken the amount up.
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("0")
                }else{
                    appendNumber("0")
                }
            } else {
                appendNumber("0")
            }

        }
        // The keys 1 to 9 repeat the 0 key's replace-then-append handling with their own digit.
        tv_1.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("1")
                }else{
                    appendNumber("1")
                }
            } else {
                appendNumber("1")
            }
        }
        tv_2.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("2")
                }else{
                    appendNumber("2")
                }
            } else {
                appendNumber("2")
            }

        }
        tv_3.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("3")
                }else{
                    appendNumber("3")
                }
            } else {
                appendNumber("3")
            }

        }
        tv_4.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("4")
                }else{
                    appendNumber("4")
                }
            } else {
                appendNumber("4")
            }

        }
        tv_5.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("5")
                }else{
                    appendNumber("5")
                }

            } else {
                appendNumber("5")

            }

        }
        tv_6.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("6")
                }else{
                    appendNumber("6")
                }

            } else {
                appendNumber("6")

            }

        }
        tv_7.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("7")
                }else{
                    appendNumber("7")
                }
            } else {
                appendNumber("7")

            }

        }
        tv_8.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("8")
                }else{
                    appendNumber("8")
                }

            } else {
                appendNumber("8")

            }

        }
        tv_9.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("9")
                }else{
                    appendNumber("9")
                }
            } else {
                appendNumber("9")

            }

        }
        // In edit mode the first tap on the dot resets the amount to "0", so dotInput produces
        // "0." instead of adding a second point to the prefilled value.
        tv_dot.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = "0"
                    dotInput()
                }else{
                    dotInput()
                }
            } else {
                dotInput()

            }

        }

        // Clearing isFistEdit makes later digits extend the current expression instead of
        // replacing it. The code reads the last character, so it depends on tv_amount never being
        // empty. Backspace and the keypad keep at least "0" there.
        tv_plus.setOnClickListener {
            isFistEdit = false
            val str = tv_amount.text.toString()
            val lastStr = str.substring(str.length - 1, str.length)
            // A trailing "-" is swapped for "+", and a trailing "+" is left alone, so there is
            // never more than one operator at the end.
            if (lastStr == "-") {
                val s1 = str.substring(0, str.length - 1)
                tv_amount.text = s1 + "+"
            } else if (lastStr != "+") {
                var fristStr = ""
                if (str.length >= 1) {
                    fristStr = str.substring(0, 1)
                }

                // A leading "-" is the sign of an earlier negative result, not an operator, so it
                // is skipped when looking for a pending operation.
                if (fristStr == "-") {
                    val s1 = str.substring(1, str.length)
                    if (s1.contains("-") || s1.contains("+")) {
                        calculateNumber()
                    }
                } else {
                    // If an operation is already pending it is evaluated first, so only one
                    // operator ever waits. Example: "12+3" followed by + becomes "15.00+".
                    if (str.contains("-") || str.contains("+")) {
                        calculateNumber()
                    }
                }
                tv_amount.text = tv_amount.text.toString() + "+"
            }
            // The "=" label makes the next tap on the finish key evaluate the expression instead
            // of saving.
            tv_finish.text = "="
        }

        // Mirrors the plus key. A trailing "-" stays as it is, a trailing "+" is swapped to "-",
        // and otherwise any pending operation is evaluated before "-" is added. Example: "8-2"
        // followed by - becomes "6.00-".
        tv_minus.setOnClickListener {
            isFistEdit = false
            val str = tv_amount.text.toString()
            val lastStr = str.substring(str.length - 1, str.length)
            if (lastStr != "-") {
                if (lastStr == "+") {
                    val s1 = str.substring(0, str.length - 1)
                    tv_amount.text = s1 + "-"
                } else {
                    var fristStr = ""
                    if (str.length >= 1) {
                        fristStr = str.substring(0, 1)
                    }
                    if (fristStr == "-") {
                        val s1 = str.substring(1, str.length)
                        if (s1.contains("-") || s1.contains("+")) {
                            calculateNumber()
                        }
                    } else {
                        if (str.contains("-") || str.contains("+")) {
                            calculateNumber()
                        }
                    }
                    tv_amount.text = tv_amount.text.toString() + "-"

                }
            }
            tv_finish.text = "="
        }


        // The label chooses the action. "=" evaluates the pending expression and restores "完成",
        // and any other label saves the bill.
        tv_finish.setOnClickListener {
            if ((tv_finish.text).equals("=")) {
                calculateNumber()
                tv_finish.text = "完成"
            } else {
                MobclickAgent.onEvent(this, "appendBill")
                // The four zero spellings that the keypad can produce are rejected. Any "-" in the
                // text, whether a negative result or a pending subtraction, is rejected at the
                // next check.
                if (!(tv_amount.text).equals("0") && !(tv_amount.text).equals("0.0") && !(tv_amount.text).equals("0.00") && !(tv_amount.text).equals("0.")) {
                    if (!tv_amount.text.contains("-")) {
                        // Loads the stored month list, which may be null. substring is the yyyy-MM
                        // key of the chosen date, and it selects the month bucket.
                        var localBillInfoList = SDSharedPreUtils.getInstance().getDataList("billInfoList")
                        val substring = billDate!!.substring(0, 7)
                        // Add mode: the amount is added to an existing month bucket, or to a new
                        // one that is inserted in order, and then the list is written back.
                        if (isAppend == 1) {
                            if (localBillInfoList == null) {
                                localBillInfoList = ArrayList()
                            }
                            var JZHomeBillBean: SDHomeBillBean? = null
                            // Each month whose key equals the new bill's month receives the bill
                            // through appendMonthBillDate.
                            for (localBillInfo in localBillInfoList) {
                                if (localBillInfo.date == substring) {
                                    JZHomeBillBean = localBillInfo.JZHomeBillBean
                                    appendMonthBillDate(JZHomeBillBean!!)
                                }
                            }
                            // No bucket matched, so a new month is created that already holds this
                            // bill.
                            if (JZHomeBillBean == null) {
                                val localBillInfo = SDLocalBillInfo()
                                localBillInfo.date = substring
                                val homeBillBean = SDHomeBillBean()
                                appendMonthBillDate(homeBillBean)
                                localBillInfo.JZHomeBillBean = homeBillBean

                                //localBillInfoList(有序)
                                if (localBillInfoList.size > 0) {
                                    // The local isAppend shadows the field and only records that
                                    // an insertion point was found. compareMonth(new, existing) is
                                    // true when the new month is earlier, so the new month goes
                                    // before the first later month. This keeps the list in
                                    // ascending month order. Example: with months M1 and M3
                                    // stored, a new M2 goes in at index 1.
                                    var i = 0
                                    var isAppend = false
                                    for (localBill in localBillInfoList) {
                                        val date = localBill.date
                                        //根据年月排序
                                        val before = compareMonth(substring, date)
                                        if (before) {
                                            isAppend = true
                                            break
                                        }
                                        i++
                                    }
                                    if (isAppend) {
                                        localBillInfoList.add(i, localBillInfo)
                                    } else {
                                        localBillInfoList.add(localBillInfo)
                                    }
                                } else {
                                    localBillInfoList.add(localBillInfo)
                                }
                            }

                            SDSharedPreUtils.getInstance().setDataList("billInfoList", localBillInfoList)


                            // Add mode closes without setting a result.
                            finish()
                        } else {
                            // Edit mode does nothing when no list is stored. Otherwise it reads
                            // the list again and works on that fresh copy.
                            if (localBillInfoList != null) {
                                val localBillInfoList1 = SDSharedPreUtils.getInstance().getDataList("billInfoList")
                                var isFind = false
                                if (localBillInfoList1 != null) {
                                    var isUpdate = false
                                    for (localBillInfo in localBillInfoList1) {
                                        // isFind stops every nested loop after the first matching
                                        // entry. The month is chosen by chooseMonth, the day by
                                        // dailyBillId and the entry by billId.
                                        if ((chooseMonth!!.startsWith(localBillInfo.date) && !isFind)) {

                                            val billList = localBillInfo.JZHomeBillBean!!

                                            val nowBillDateList = billList.dailyBillDetailList!!
                                            for (nowBillDate in nowBillDateList) {
                                                if (nowBillDate.id == dailyBillId && !isFind) {
                                                    val nowBillList = nowBillDate.userAccountBooks!!
                                                    for (JZHomeBill in nowBillList) {
                                                        if (JZHomeBill.id == billId && !isFind) {
                                                            // Same date: the entry stays where it is. The day
                                                            // and month totals for the entry's stored
                                                            // billTypeName lose the old amount and gain the new
                                                            // one. Example: a day expenditure of 100 with an
                                                            // entry of 30 edited to 45 becomes 115.
                                                            if (billOldDate!!.startsWith(billDate!!)) {
                                                                val billAmount = (BigDecimal(tv_amount.text.toString())).toString()
                                                                if (JZHomeBill.billTypeName == "收入") {
                                                                    nowBillDate.incomeAmount = (BigDecimal(nowBillDate.incomeAmount)).subtract((BigDecimal(JZHomeBill.billAmount))).add(BigDecimal(billAmount)).toString()

                                                                    billList.totalIncomeAmount = (BigDecimal(billList.totalIncomeAmount)).subtract((BigDecimal(JZHomeBill.billAmount))).add(BigDecimal(billAmount)).toString()

                                                                } else {
                                                                    nowBillDate.expenditureAmount = (BigDecimal(nowBillDate.expenditureAmount)).subtract((BigDecimal(JZHomeBill.billAmount))).add(BigDecimal(billAmount)).toString()

                                                                    billList.totalExpenditureAmount = (BigDecimal(billList.totalExpenditureAmount)).subtract((BigDecimal(JZHomeBill.billAmount))).add(BigDecimal(billAmount)).toString()
                                                                }
                                                                // The amount is passed through BigDecimal so the
                                                                // stored text is its normalized string form, such as
                                                                // "15.00" after a calculation.
                                                                JZHomeBill.billAmount = (BigDecimal(tv_amount.text.toString())).toString()
                                                                JZHomeBill.billDate = billDate as String
                                                                JZHomeBill.billName = billName.toString()
                                                                JZHomeBill.billType = billType

                                                                JZHomeBill.remarks = et_remarks.text.toString()

                                                                isFind = true
                                                            } else {
                                                                isUpdate = true
                                                                if (JZHomeBill.billTypeName == "收入") {
                                                                    nowBillDate.incomeAmount = (BigDecimal(nowBillDate.incomeAmount)).subtract((BigDecimal(JZHomeBill.billAmount))).toString()
                                                                    billList.totalIncomeAmount = (BigDecimal(billList.totalIncomeAmount)).subtract((BigDecimal(JZHomeBill.billAmount))).toString()
                                                                } else {
                                                                    nowBillDate.expenditureAmount = (BigDecimal(nowBillDate.expenditureAmount)).subtract((BigDecimal(JZHomeBill.billAmount))).toString()
                                                                    billList.totalExpenditureAmount = (BigDecimal(billList.totalExpenditureAmount)).subtract((BigDecimal(JZHomeBill.billAmount))).toString()
                                                                }
                                                                nowBillList.remove(JZHomeBill)
                                                                if (nowBillList.size == 0) {
                                                                    nowBillDateList.remove(nowBillDate)
                                                                }
                                                                isFind = true
                                                                // The break leaves the entry loop right after the
                                                                // list has been changed, so iteration does not
                                                                // continue over the modified list.
                                                                break
                                                            }
                                                        }
                                                        if (isFind) {
                                                            break
                                                        }
                                                    }

                                                }
                                                if (isFind) {
                                                    break
                                                }
                                            }
                                        }
                                    }
                                    // Re-adds the moved bill using the same month lookup and
                                    // ordered insertion as add mode. appendMonthBillDate also
                                    // overwrites billId and dailyBillId with the new entry's ids,
                                    // and those go into the result bean.
                                    if (isUpdate) {
                                        var bill2: SDHomeBillBean? = null
                                        for (localBillInfo in localBillInfoList1) {
                                            if (localBillInfo.date == substring) {
                                                bill2 = localBillInfo.JZHomeBillBean
                                                appendMonthBillDate(bill2!!)
                                            }
                                        }
                                        if (bill2 == null) {
                                            val localBillInfo = SDLocalBillInfo()
                                            localBillInfo.date = substring
                                            val homeBillBean = SDHomeBillBean()
                                            appendMonthBillDate(homeBillBean)
                                            localBillInfo.JZHomeBillBean = homeBillBean

                                            //localBillInfoList1(有序)
                                            if (localBillInfoList1.size > 0) {
                                                var i = 0
                                                var isAppend = false
                                                for (localBill in localBillInfoList1) {
                                                    val date = localBill.date
                                                    //根据年月排序
                                                    val before = compareMonth(substring, date)
                                                    if (before) {
                                                        isAppend = true
                                                        break
                                                    }
                                                    i++
                                                }

                                                if (isAppend) {
                                                    localBillInfoList1.add(i, localBillInfo)
                                                } else {
                                                    localBillInfoList1.add(localBillInfo)
                                                }
                                            } else {
                                                localBillInfoList1.add(localBillInfo)
                                            }
                                        }
                                    }

                                    // Removes a month whose day list has become empty, for example
                                    // after its last entry was moved. Because of the break, only
                                    // the first such month is removed on each save.
                                    for (localBillInfo in localBillInfoList1) {
                                        if (localBillInfo.JZHomeBillBean!!.dailyBillDetailList != null && localBillInfo.JZHomeBillBean!!.dailyBillDetailList!!.size <= 0) {
                                            localBillInfoList1.remove(localBillInfo)
                                            break
                                        }
                                    }

                                    SDSharedPreUtils.getInstance().setDataList("billInfoList", localBillInfoList1)
                                    // The result bean carries the edited values and the current
                                    // ids back to the caller.
                                    val billBean = SDSingleBillBean()
                                    billBean.billAmount = (BigDecimal(tv_amount.text.toString()))
                                    billBean.billDate = billDate
                                    billBean.billName = billName
                                    billBean.billType = billType

                                    billBean.remarks = et_remarks.text.toString()
                                    billBean.id = billId
                                    billBean.dailyBillId = dailyBillId
                                    UiUtils.showToast("修改成功")
                                    intent.putExtra("singleBillBean", billBean)
                                    // The launching intent itself is returned, with the bean added
                                    // as "singleBillBean", under result code 100.
                                    this@SDAppendBillActivity.setResult(100, intent)
                                    finish()
                                }
                            }
                        }
                    } else {
                        // Shown when the amount contains "-", either as a negative result or as a
                        // pending subtraction.
                        UiUtils.showToast("输入金额必须大于0~")
                    }
                } else {
                    // Shown when the amount is one of the zero spellings.
                    UiUtils.showToast("输入金额必须大于0~")
                }
            }
        }


        // Backspace: it drops the last character, and an emptied field falls back to "0".
        // Examples: "12.5" becomes "12.", "7" becomes "0", and "0" stays "0".
        rl_clear.setOnClickListener {
            val str = tv_amount.text.toString()
            val length = str.length
            if (length == 1 && str == "0") {
                tv_amount.text = "0"
            } else {
                val s1 = str.substring(0, str.length - 1)
                if (s1.isEmpty()) {
                    tv_amount.text = "0"
                } else {
                    tv_amount.text = s1
                }
            }
            // With no operator left, "5+" back to "5", the finish button saves again.
            if (!(tv_amount.text.contains("+") || tv_amount.text.contains("-"))) {
                tv_finish.text = "完成"
            }
            // Amounts longer than 19 characters switch to the smaller text size. appendNumber
            // applies the same threshold.
            if (tv_amount.text.toString().length > 19) {
                tv_amount.textSize = 15.0f
            } else {
                tv_amount.textSize = 18f
            }
        }
    }

    //添加数字到金额
    fun appendNumber(number: String) {
        // A lone "0" is treated as empty, so the first digit replaces it: "0" plus "7" gives "7".
        // The logic strips a leading result sign, splits on the single pending operator, and
        // applies the limits to the operand being typed. That operand may have at most two
        // decimals. Without a point it grows to no more than eight characters, and a leading zero
        // is replaced rather than extended.
        var str = tv_amount.text.toString()
        if (str == "0") {
            str = ""
        }
        var fristStr = ""
        if (str.length >= 1) {
            fristStr = str.substring(0, 1)
        }
        // Negative result branch: s1 is the text after the sign, and every update puts the "-"
        // back in front.
        if (fristStr == "-") {
            val s1 = str.substring(1, str.length)
            if (s1.contains("+")) {
                // With one operator, split gives two parts, and s2[1] is the operand being typed.
                // "5+" gives an empty s2[1], so any digit is accepted.
                val s2 = s1.split("+")
                if (s2[1].contains(".")) {
                    // Once the operand has a point, only its decimal count is checked. "-2+1.5"
                    // plus "3" gives "-2+1.53", and a third decimal is ignored.
                    if (s2[1].split(".")[1].length < 2) {
                        tv_amount.text = "-$s1" + number
                    }
                } else {
                    val lastStrs = s2[1]
                    if (lastStrs.length >= 1) {
                        val fristStrs = lastStrs.substring(0, 1)
                        if (fristStrs == "0") {
                            // An operand that starts with "0" swaps that zero for a nonzero digit
                            // and ignores further zeros. "5+0" plus "3" gives "5+3", and "5+0"
                            // plus "0" stays the same.
                            if (number != "0" && s2[1].length < 8) {
                                val s3 = s1.substring(0, s1.length - 1)
                                tv_amount.text = "-$s3" + number
                            }
                        } else {
                            if (s2[1].length < 8) {
                                tv_amount.text = "-$s1" + number
                            }
                        }
                    } else {
                        if (s2[1].length < 8) {
                            tv_amount.text = "-$s1" + number
                        }
                    }
                }
            } else if (s1.contains("-")) {
                val s2 = s1.split("-")
                if (s2[1].contains(".")) {
                    if (s2[1].split(".")[1].length < 2) {
                        tv_amount.text = "-$s1" + number
                    }
                } else {
                    val lastStrs = s2[1]
                    if (lastStrs.length >= 1) {
                        val fristStrs = lastStrs.substring(0, 1)
                        if (fristStrs == "0") {
                            if (number != "0" && s2[1].length < 8) {
                                val s3 = s1.substring(0, s1.length - 1)
                                tv_amount.text = "-$s3" + number
                            }
                        } else {
                            if (s2[1].length < 8) {
                                tv_amount.text = "-$s1" + number
                            }
                        }
                    } else {
                        if (s2[1].length < 8) {
                            tv_amount.text = "-$s1" + number
                        }
                    }
                }
            } else {
                // A negative result with no operator after it is limited like a plain number: two
                // decimals, or fewer than eight characters before the digit is added.
                if (s1.contains(".")) {
                    val s2 = s1.split(".")
                    if (s2[1].length < 2) {
                        tv_amount.text = "-$s1" + number
                    }
                } else {
                    if (s1.length < 8) {
                        tv_amount.text = "-$s1" + number
                    }
                }
            }
        } else {
            // No leading sign: any "-" here is the pending operator. The branches mirror the
            // signed case, first on whether a point exists anywhere, then on the operator.
            if (str.contains(".")) {
                if (str.contains("+")) {
                    val s2 = str.split("+")
                    if (s2[1].contains(".")) {
                        if (s2[1].split(".")[1].length < 2) {
                            tv_amount.text = str + number
                        }
                    } else {
                        val lastStrs = s2[1]
                        if (lastStrs.length >= 1) {
                            val fristStrs = lastStrs.substring(0, 1)
                            if (fristStrs == "0") {
                                if (number != "0" && s2[1].length < 8) {
                                    val s3 = str.substring(0, str.length - 1)
                                    tv_amount.text = s3 + number
                                }
                            } else {
                                if (s2[1].length < 8) {
                                    tv_amount.text = str + number
                                }
                            }
                        } else {
                            if (s2[1].length < 8) {
                                tv_amount.text = str + number
                            }
                        }
                    }
                } else if (str.contains("-")) {
                    val s2 = str.split("-")
                    if (s2[1].contains(".")) {
                        if (s2[1].split(".")[1].length < 2) {
                            tv_amount.text = str + number
                        }
                    } else {
                        val lastStrs = s2[1]
                        if (lastStrs.length >= 1) {
                            val fristStrs = lastStrs.substring(0, 1)
                            if (fristStrs == "0") {
                                if (number != "0" && s2[1].length < 8) {
                                    val s3 = str.substring(0, str.length - 1)
                                    tv_amount.text = s3 + number
                                }
                            } else {
                                if (s2[1].length < 8) {
                                    tv_amount.text = str + number
                                }
                            }
                        } else {
                            if (s2[1].length < 8) {
                                tv_amount.text = str + number
                            }
                        }
                    }
                } else {
                    // A plain decimal number accepts digits only while it has fewer than two
                    // decimals: "3.1" plus "4" gives "3.14".
                    val s2 = str.split(".")
                    if (s2[1].length < 2) {
                        tv_amount.text = str + number
                    }
                }
            } else {
                if (str.contains("+")) {
                    val s2 = str.split("+")
                    val lastStrs = s2[1]
                    if (lastStrs.length >= 1) {
                        val fristStrs = lastStrs.substring(0, 1)
                        if (fristStrs == "0") {
                            if (number != "0" && s2[1].length < 8) {
                                val s3 = str.substring(0, str.length - 1)
                                tv_amount.text = s3 + number
                            }
                        } else {
                            if (s2[1].length < 8) {
                                tv_amount.text = str + number
                            }
                        }
                    } else {
                        if (s2[1].length < 8) {
                            tv_amount.text = str + number
                        }
                    }
                } else if (str.contains("-")) {
                    val s2 = str.split("-")
                    val lastStrs = s2[1]
                    if (lastStrs.length >= 1) {
                        val fristStrs = lastStrs.substring(0, 1)
                        if (fristStrs == "0") {
                            if (number != "0" && s2[1].length < 8) {
                                val s3 = str.substring(0, str.length - 1)
                                tv_amount.text = s3 + number
                            }
                        } else {
                            if (s2[1].length < 8) {
                                tv_amount.text = str + number
                            }
                        }
                    } else {
                        if (s2[1].length < 8) {
                            tv_amount.text = str + number
                        }
                    }
                } else {
                    // A plain integer grows only while it is shorter than eight characters, so
                    // "1234567" plus "8" is the longest accepted.
                    if (str.length < 8) {
                        tv_amount.text = str + number
                    }
                }
            }
        }
        // The size check runs after every key, even when the digit was rejected.
        if (tv_amount.text.length > 19) {
            tv_amount.textSize = 15.0f
        } else {
            tv_amount.textSize = 18f
        }
    }

    //月账单追加金额(上次账单+现在账单)
    fun appendMonthBillDate(bill:SDHomeBillBean) {
        // Adds the amount in tv_amount to the month total for the current billType. BigDecimal
        // parsing requires plain numeric text, which the save handler's checks leave in place. The
        // method then records the bill under its day and writes the new entry's ids into billId
        // and dailyBillId.
        if (billType == 1) {
            bill.totalIncomeAmount = (BigDecimal(bill.totalIncomeAmount)).add(BigDecimal(tv_amount.text.toString())).toString()
        } else {
            bill.totalExpenditureAmount = (BigDecimal(bill.totalExpenditureAmount)).add(BigDecimal(tv_amount.text.toString())).toString()
        }

        val spl = billDate!!.split("-")
        // The day key has the form MM月dd日. It is matched only within one month bucket, so the
        // missing year does not cause clashes.
        val billDay = spl[1] + "月" + spl[2] + "日"
        val date = DateUtil.strToDate(billDate, "yyyy-MM-dd")
        val weekFlag = toWeek(date)
        var isHave = false
        // A null day list is replaced by a new one, which is attached back to the bill at the end
        // of each branch.
        var billDateList = bill.dailyBillDetailList ?: ArrayList<SDHomeBillBean.DailyBillDetail>()
        for (nowBillData in billDateList) {
            // An existing day with the same key gets the amount added to its income or expenditure
            // and a new entry appended.
            if (billDay == nowBillData.billDate) {
                isHave = true
                if (billType == 1) {
                    nowBillData.incomeAmount = (BigDecimal(nowBillData.incomeAmount)).add(BigDecimal(tv_amount.text.toString())).toString()
                }else{
                    nowBillData.expenditureAmount = (BigDecimal(nowBillData.expenditureAmount)).add(BigDecimal(tv_amount.text.toString())).toString()
                }
                // The entry list is also created on demand, and it is assigned back to the day
                // below.
                var nowBillList = nowBillData.userAccountBooks ?: ArrayList<SDHomeBillBean.DailyBillDetail.UserAccountBook>()
                val JZHomeBill = SDHomeBillBean.DailyBillDetail.UserAccountBook()
                JZHomeBill.remarks = et_remarks.text.toString()
                JZHomeBill.billType = billType
                JZHomeBill.billName = billName!!
                // The new entry id is one more than the highest id of the day, so it stays unique
                // after deletions.
                JZHomeBill.id = (nowBillList.maxOfOrNull { it.id } ?: 0L) + 1
                // The ids are copied into the fields so the edit path can return them in the
                // result bean.
                JZHomeBill.dailyBillId = nowBillData.id
                billId = JZHomeBill.id
                dailyBillId = JZHomeBill.dailyBillId
                if (billType == 1) {
                    JZHomeBill.billTypeName = "收入"
                } else {
                    JZHomeBill.billTypeName = "支出"
                }

                JZHomeBill.billDate = billDate!!
                // The amount is stored as the raw text from tv_amount, for example "12.5" or
                // "15.00".
                JZHomeBill.billAmount = (tv_amount.text).toString()
                nowBillList.add(JZHomeBill)

                nowBillData.userAccountBooks = nowBillList
                bill.dailyBillDetailList = billDateList
            }
        }
        // No day matched: a new day entry is built with its own totals, its weekday name and its
        // first bill entry.
        if (!isHave) {
            val dailyBill = SDHomeBillBean.DailyBillDetail()
            if (billType == 1) {
                dailyBill.incomeAmount = (BigDecimal(dailyBill.incomeAmount)).add(BigDecimal(tv_amount.text.toString())).toString()
            } else {
                dailyBill.expenditureAmount = (BigDecimal(dailyBill.expenditureAmount)).add(BigDecimal(tv_amount.text.toString())).toString()
            }

            dailyBill.billDate = billDay
            dailyBill.weekFlag = weekFlag
            // The day id is one more than the highest day id of the month.
            dailyBill.id = (billDateList.maxOfOrNull { it.id } ?: 0L) + 1
            val nowBillDateList =
                dailyBill.userAccountBooks ?: ArrayList<SDHomeBillBean.DailyBillDetail.UserAccountBook>()
            val JZHomeBill = SDHomeBillBean.DailyBillDetail.UserAccountBook()
            JZHomeBill.remarks = et_remarks.text.toString()
            JZHomeBill.billType = billType
            JZHomeBill.billName = billName!!
            if (billType == 1) {
                JZHomeBill.billTypeName = "收入"
            } else {
                JZHomeBill.billTypeName = "支出"
            }

            JZHomeBill.billDate = billDate!!
            // The entry id is the size of the entry list plus one.
            JZHomeBill.id = nowBillDateList.size+1L
            JZHomeBill.dailyBillId = dailyBill.id
            billId = JZHomeBill.id
            dailyBillId = dailyBill.id
            JZHomeBill.billAmount = (tv_amount.text).toString()
            nowBillDateList.add(JZHomeBill)
            dailyBill.userAccountBooks = nowBillDateList

            var isAppend = false
            if (billDateList.size > 0) {
                // The days are kept newest first, and each day's date is read from its first
                // entry, so every day must hold at least one entry. The local billDate shadows the
                // field, which is why the field is reached through this.billDate. Example: with
                // days 20, 15 and 3 stored, a new day 10 is inserted at index 2.
                for ((i, nowBillData) in billDateList.withIndex()) {
                    val billDate = nowBillData.userAccountBooks!![0].billDate
                    val before = compareDate(this.billDate!!, billDate)
                    // 按日期倒序插入：新账单不早于当前项时插在其前面
                    if (!before) {
                        isAppend = true
                        billDateList.add(i, dailyBill)
                        break
                    }
                }
                // Older than every stored day, so the new day goes at the end.
                if (!isAppend) {
                    billDateList.add(dailyBill)
                }
            } else {
                billDateList.add(dailyBill)
            }

            bill.dailyBillDetailList = billDateList
        }
    }

    /**
     * Evaluates the single pending operation with BigDecimal and writes the result back to
     * tv_amount with two decimals. A leading "-" is applied to the first operand. Examples:
     * "12.5+3" gives "15.50", and "-3-2" gives "-5.00".
     */
    fun calculateNumber() {
        val str = tv_amount.text.toString()
        var fristStr = ""
        if (str.isNotEmpty()) {
            fristStr = str.substring(0, 1)
        }
        // Text with no operator after the optional sign leaves resultPlus at 0.0, so it evaluates
        // to "0.00".
        var resultPlus = 0.0
        if (fristStr == "-") {
            val s1 = str.substring(1, str.length)
            if (s1.contains("+")) {
                val s2 = s1.split("+")
                val num1 =
                    if (s2[0] == "") BigDecimal("-0.0") else BigDecimal("-" + s2[0])
                val num2 =
                    if (s2[1] == "") BigDecimal("0.0") else BigDecimal(s2[1])

                resultPlus = num1.add(num2).toDouble()
            }
            if (s1.contains("-")) {
                val s2 = s1.split("-")
                val num1 =
                    if (s2[0] == "") BigDecimal("-0.0") else BigDecimal("-" + s2[0])
                val num2 = if (s2[1] == "") BigDecimal(0.0) else BigDecimal(s2[1])
                resultPlus =num1.subtract(num2).toDouble()
            }
        } else {
            if (str.contains("+")) {
                val s2 = str.split("+")
                val num1 = if (s2[0] == "") BigDecimal("0.0") else BigDecimal(s2[0])
                val num2 = if (s2[1] == "") BigDecimal("0.0") else BigDecimal(s2[1])

                val add = num1.add(num2)
                resultPlus = add.toDouble()
            }
            if (str.contains("-")) {
                val s2 = str.split("-")
                val num1 = if (s2[0] == "") BigDecimal("0.0") else BigDecimal(s2[0])
                val num2 = if (s2[1] == "") BigDecimal(0.0) else BigDecimal(s2[1])
                val subtract = num1.subtract(num2)
                resultPlus = subtract.toDouble()
            }
        }

        // Rounds half up to two decimals, so a result of 1.0 is shown as "1.00".
        val amount = BigDecimal(resultPlus).setScale(2, BigDecimal.ROUND_HALF_UP)
        tv_amount.text = amount.toString()
    }

    /**
     * 比较两个时间的大小
     * */
    fun compareDate(nowDate: String, compareDate: String): Boolean {
        // Returns true only when nowDate is strictly earlier. Equal dates give false. Input that
        // does not parse as yyyy-MM-dd throws ParseException.
        val format = SimpleDateFormat("yyyy-MM-dd")
        val nowDate = format.parse(nowDate)
        val compareDate = format.parse(compareDate)
        return nowDate.before(compareDate)
    }

    fun compareMonth(nowDate: String, compareDate: String): Boolean {
        // Only year and month are compared, so any yyyy-MM prefix works. Equal months give false,
        // so a new month is placed before strictly later months only.
        val format = SimpleDateFormat("yyyy-MM")
        val nowDate = format.parse(nowDate)
        val compareDate = format.parse(compareDate)
        return nowDate.before(compareDate)
    }

    /**
     * Allows one decimal point per operand. "0" becomes "0.", and "5" becomes "5.". After an
     * operator with nothing typed yet, "0." is appended: "5+" becomes "5+0.". An operand that
     * already has a point is left unchanged.
     */
    fun dotInput() {

        val str = tv_amount.text.toString()
        if (str == "0") {
            tv_amount.text = "0."
        } else {
            // Here a point already exists somewhere. Only an operand after an operator can still
            // take one, so "5.2+3" becomes "5.2+3." and "5.2" stays the same.
            if (str.contains(".")) {
                if (str.contains("+")) {
                    val plusStr = str.split("+")
                    if (!plusStr[plusStr.size - 1].contains(".")) {
                        if (plusStr[plusStr.size - 1] == "") {
                            tv_amount.text = "${str}0."
                        } else {
                            tv_amount.text = "${str}."
                        }
                    }
                } else if (str.contains("-")) {
                    // With a leading negative sign, split("-") puts the number in the last part,
                    // so "-5" becomes "-5." and "-5.5" is left unchanged.
                    val plusStr = str.split("-")
                    if (!plusStr[plusStr.size - 1].contains(".")) {
                        if (plusStr[plusStr.size - 1] == "") {
                            tv_amount.text = "${str}0."
                        } else {
                            tv_amount.text = "${str}."
                        }
                    }
                }
            } else {
                if (str.contains("+")) {
                    val plusStr = str.split("+")
                    if (!plusStr[plusStr.size - 1].contains(".")) {
                        if (plusStr[plusStr.size - 1] == "") {
                            tv_amount.text = "${str}0."
                        } else {
                            tv_amount.text = "${str}."
                        }
                    }
                } else if (str.contains("-")) {
                    val plusStr = str.split("-")
                    if (!plusStr[plusStr.size - 1].contains(".")) {
                        if (plusStr[plusStr.size - 1] == "") {
                            tv_amount.text = "${str}0."
                        } else {
                            tv_amount.text = "${str}."
                        }
                    }
                } else {
                    tv_amount.text = "${str}."
                }
            }
        }
    }

    /**
     * The picker opens at the current time, not at the current billDate. A confirmed choice
     * updates both the label and billDate in yyyy-MM-dd form, and that drives the month key and
     * the day key on save.
     */
    private fun showChooseTime() {
        val selectedDate = Calendar.getInstance() //系统当前时间
        val startDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2100, 0, 1)
        val timePickerView = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                val format = SimpleDateFormat("yyyy-MM-dd")
                tv_time.text = format.format(date)
                billDate = format.format(date)
                MobclickAgent.onEvent(this@SDAppendBillActivity, "appendBillDate")
            }

        }).apply {
            setType(booleanArrayOf(true, true, true, false, false, false))// 只显示年月日
            setCancelText("取消")//取消按钮文字
            setSubmitText("确定")//确认按钮文字
            setContentTextSize(20)
            setTitleSize(20)
            setTitleText("选择日期")
            // The picker cannot be dismissed by tapping outside it. The user must press cancel or
            // confirm.
            setOutSideCancelable(false)
            isCyclic(false)
            setTitleBgColor(resources.getColor(R.color.main_bg))
            setTitleColor(resources.getColor(R.color.black))
            setSubmitColor(resources.getColor(R.color.black))
            setCancelColor(resources.getColor(R.color.black))
            setBgColor(resources.getColor(R.color.main_bg))
            setDate(selectedDate)
            setRangDate(startDate, endDate)//起始终止年月日设定
            setLabel("年", "月", "日", "", "", "")
            isCenterLabel(false)
            isDialog(false)
        }.build()

        timePickerView.show()
    }


    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 gives an index
     * into weeks, which lists the days starting from Sunday.
     */
    fun toWeek(date: Date): String {
        val weeks = arrayListOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

        val c = Calendar.getInstance()
        c.time = date
        var week_index =
            c.get(java.util.Calendar.DAY_OF_WEEK) - 1    // 1 = 星期日  7 = 星期六

        if (week_index < 0) {
            week_index = 0
        }
        return weeks[week_index]
    }


}
