/*
 * Robolectric tests of the bill ledger: keypad entry on SDAppendBillActivity, editing and deleting
 * on SDBillDetailsActivity, and SDAccountFragment's month list with swipe delete, pulls between
 * months and a month picker. Bills are added by building the add screen directly through add() and
 * tapping keys through the keys map. What was saved is checked on screen and in SDSharedPreUtils
 * under "billInfoList", which every screen here reads and writes. host() puts the fragment in a
 * plain AppCompatActivity, drag() feeds it a timed sequence of touch events, and pick() turns the
 * NumberPicker wheels of the latest dialog.
 */
package com.mc.callshow.flicker.ui.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.ui.account.util.SDSharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class LedgerTest {
    /**
     * One character per key: '<' is the backspace, and '=' is the finish key, which reads "="
     * while an operation is pending and "完成" otherwise.
     */
    private val keys = mapOf('0' to R.id.tv_0, '1' to R.id.tv_1, '2' to R.id.tv_2, '3' to R.id.tv_3,
        '4' to R.id.tv_4, '5' to R.id.tv_5, '6' to R.id.tv_6, '7' to R.id.tv_7, '8' to R.id.tv_8,
        '9' to R.id.tv_9, '.' to R.id.tv_dot, '+' to R.id.tv_plus, '-' to R.id.tv_minus,
        '<' to R.id.rl_clear, '=' to R.id.tv_finish)

    /**
     * Half a second of looper time, so posted and briefly delayed work runs before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * Depth-first list of a view and all its descendants, parent before children.
     */
    private fun all(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: listOf())

    /**
     * Text of every TextView in the tree that is actually shown, including TextView subclasses.
     */
    private fun texts(v: View) = all(v).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    private fun text(a: Activity, id: Int) = text(a.window.decorView, id)

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun type(a: Activity, s: String) = s.forEach { a.findViewById<View>(keys.getValue(it)).performClick() }

    /** Opens the picker with [opener], turns its wheels to [values] and confirms. */
    private fun pick(opener: View, vararg values: Int) {
        opener.performClick()
        idle()
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // Values are assigned to wheels in tree order, so callers pass year, then 1-based month,
        // then day. Passing fewer values than there are wheels throws.
        all(root).filterIsInstance<NumberPicker>().forEachIndexed { i, wheel -> wheel.value = values[i] }
        all(root).first { it is TextView && it.text == "确定" }.performClick()
    }

    /** The add screen with a category chosen, a remark, maybe a date, and [keys] typed. */
    private fun add(category: Int, keys: String, remark: String = "", income: Boolean = false,
                    date: Calendar? = null, intent: Intent? = null): SDAppendBillActivity {
        // A null intent lets Robolectric build a default one, which opens the screen for a new
        // bill.
        val a = Robolectric.buildActivity(SDAppendBillActivity::class.java, intent).setup().get()
        if (income) a.findViewById<View>(R.id.ll_income).performClick()
        a.findViewById<RadioButton>(category).performClick()
        a.findViewById<EditText>(R.id.et_remarks).setText(remark)
        if (date != null) {
            // Calendar.MONTH is zero-based, so 1 is added for the wheel.
            pick(a.findViewById(R.id.tv_time), date[Calendar.YEAR], date[Calendar.MONTH] + 1, date[Calendar.DAY_OF_MONTH])
        }
        type(a, keys)
        return a
    }

    /**
     * The day is fixed before the month is moved back, so add() never has to clamp it. Without
     * that, on 31 March one month back would land on the last day of February.
     */
    private fun month(back: Int, day: Int = 10) =
        Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, day); add(Calendar.MONTH, -back) }

    private fun host(): Pair<AppCompatActivity, SDAccountFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = SDAccountFragment()
        // commitNow, so the fragment's view exists when host() returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return activity to fragment
    }

    /** A finger drag on the list from (x, y) by (dx, dy), as the phone delivers it. */
    private fun drag(f: SDAccountFragment, x: Float, y: Float, dx: Float, dy: Float) {
        val refresh = f.requireView().findViewById<View>(R.id.refresh)
        val t = SystemClock.uptimeMillis()
        // i = 0 is DOWN, 1 to 10 are MOVEs, and 11 is UP. Events are 10 ms apart, 110 ms in all.
        for (i in 0..11) {
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 11 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // Step is i/10 capped at 1, so the UP lands on the same end point as the last MOVE:
            // for dx = -250 it ends 250 px left of x.
            val step = minOf(i, 10) / 10f
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x + dx * step, y + dy * step, 0))
        }
        idle()
    }

    private fun pull(f: SDAccountFragment, dy: Float) {
        // A negative dy drags up and moves to the next earlier month with bills; a positive dy
        // moves back towards later months.
        drag(f, 100f, 150f, 0f, dy)
        // the frame after the slide's end, which a phone would draw
        f.requireView().findViewById<View>(R.id.rv_month_bill).animation
            ?.getTransformation(AnimationUtils.currentAnimationTimeMillis(), Transformation())
    }

    private fun swipeDelete(f: SDAccountFragment, row: View) {
        // Starts 10 px inside the row's right edge at its vertical middle and drags 250 px left to
        // reveal "删除". The click goes to that label's parent.
        drag(f, row.width - 10f, row.top + row.height / 2f, -250f, 0f)
        (all(row).first { it is TextView && it.text == "删除" }.parent as View).performClick()
        idle()
    }

    /**
     * Only rows currently attached as children, not every adapter item.
     */
    private fun rows(f: SDAccountFragment) = f.requireView().findViewById<RecyclerView>(R.id.rv_month_bill).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    @Test
    fun addsAnExpenseAndAnIncomeAndTheMonthShowsTheirTotals() {
        val (host, f) = host()
        val v = f.requireView()
        assertTrue(v.findViewById<View>(R.id.ll_month_no_bill).isShown)
        v.findViewById<View>(R.id.iv_append_bill).performClick()
        idle()
        val started = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(SDAppendBillActivity::class.java.name, started.component!!.className)

        // The amount shows the raw expression "12+3.5" and the finish key reads "=". The first "="
        // evaluates it to 15.50; the second saves the bill and finishes the screen.
        val expense = add(R.id.rb_food, "12+3.5", "午饭", intent = started)
        assertEquals("12+3.5", text(expense, R.id.tv_amount))
        assertEquals("=", text(expense, R.id.tv_finish))
        type(expense, "=")
        assertEquals("15.50", text(expense, R.id.tv_amount))
        type(expense, "=")
        assertTrue(expense.isFinishing)
        val income = add(R.id.rb_salary, "100", income = true, intent = started)
        type(income, "=")
        assertTrue(income.isFinishing)

        // Even a cancel result is followed by the fragment showing the new totals.
        shadowOf(host).receiveResult(started, Activity.RESULT_CANCELED, null)
        idle()
        // A typed amount is kept as typed ("100"), while a computed one gets two decimals
        // ("15.50").
        assertEquals("100", text(v, R.id.tv_income))
        assertEquals("15.50", text(v, R.id.tv_expend))
        assertFalse(v.findViewById<View>(R.id.ll_month_no_bill).isShown)
        val shown = texts(v.findViewById(R.id.rv_month_bill))
        assertTrue(shown.toString(), shown.containsAll(listOf("收入：100", "支出：15.50", "餐饮", "午饭", "-15.50", "工资", "100")))
    }

    @Test
    fun addScreenRefusesZeroOrLessAndBackspaceEndsThePendingStep() {
        // a pending "5+" goes with the amount when the tab is chosen again
        val again = add(R.id.rb_food, "5+")
        again.findViewById<View>(R.id.ll_expend).performClick()
        again.findViewById<View>(R.id.rb_food).performClick()
        assertTrue(again.findViewById<View>(R.id.ll_append_bill_info).isShown)
        assertEquals("完成", text(again, R.id.tv_finish))

        // "5-5" evaluates to 0, so the second "=" only toasts and the screen stays open. "3-5"
        // shows "-2.00" and likewise is not saved.
        val zero = add(R.id.rb_traffic, "5-5==")
        idle()
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        assertFalse(zero.isFinishing)
        val less = add(R.id.rb_traffic, "3-5==")
        assertEquals("-2.00", text(less, R.id.tv_amount))
        assertFalse(less.isFinishing)

        // Backspace removes the pending "+", so the finish key reads "完成" again and saves 5.
        val five = add(R.id.rb_traffic, "5+<")
        assertEquals("完成", text(five, R.id.tv_finish))
        type(five, "=")
        assertTrue(five.isFinishing)
        // First stored month, first day, first bill: saved as "5", not "5.00".
        val bill = SDSharedPreUtils.getInstance().getDataList("billInfoList")!![0]
            .jzHomeBillBean.dailyBillDetailList[0].userAccountBooks[0]
        assertEquals("5", bill.billAmount)
    }

    @Test
    fun editMovesABillToAnotherMonthAndTheDetailsDeleteIt() {
        type(add(R.id.rb_food, "20", "早饭"), "=")
        val (host, f) = host()
        // Tapping a bill's content opens the details screen for a result on the host.
        rows(f).flatMap { all(it) }.first { it.id == R.id.ll_bill_content }.performClick()
        val detailsIntent = shadowOf(host).nextStartedActivityForResult.intent
        val details = Robolectric.buildActivity(SDBillDetailsActivity::class.java, detailsIntent).setup().get()
        assertEquals(listOf("支出", "餐饮", "20", "早饭"),
            listOf(R.id.tv_type_name, R.id.tv_bill_name, R.id.tv_amount, R.id.tv_remarks).map { text(details, it) })

        details.findViewById<View>(R.id.tv_editor).performClick()
        idle()
        val editIntent = shadowOf(details).nextStartedActivityForResult.intent
        // an operator first takes the loaded amount up: 20+15
        assertEquals("35.00", text(add(R.id.rb_food, "+15=", intent = editIntent), R.id.tv_amount))
        // Typing digits replaces the loaded 20 with 35, while an operator continues from it. The
        // date is the 15th, two months back.
        val edit = add(R.id.rb_food, "35", "早饭", date = month(2, 15), intent = editIntent)
        assertEquals("35", text(edit, R.id.tv_amount))
        type(edit, "=")
        idle()
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // "%<tm" reuses the previous argument, giving year-month such as "2024-03" for the moved
        // bill's month key.
        val moved = "%tY-%<tm".format(month(2))
        val months = SDSharedPreUtils.getInstance().getDataList("billInfoList")!!
        assertEquals(listOf(moved), months.map { it.date })
        assertEquals("$moved-15", months[0].jzHomeBillBean.dailyBillDetailList[0].userAccountBooks[0].billDate)

        // Result code 100 with the edit screen's result intent makes the details screen show the
        // new date and amount.
        shadowOf(details).receiveResult(editIntent, 100, shadowOf(edit).resultIntent)
        assertEquals("$moved-15", text(details, R.id.tv_time))
        assertEquals("35", text(details, R.id.tv_amount))
        details.findViewById<View>(R.id.tv_delete).performClick()
        idle()
        // The confirm dialog's button shares the id tv_delete with the details screen's button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        idle()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(details.isFinishing)
        assertTrue(SDSharedPreUtils.getInstance().getDataList("billInfoList")!!.isEmpty())
    }

    @Test
    fun swipeDeletesABillThenItsDayAndTheTotalsFollow() {
        type(add(R.id.rb_food, "10"), "=")
        type(add(R.id.rb_traffic, "5"), "=")
        val (host, f) = host()
        val v = f.requireView()
        assertEquals("15", text(v, R.id.tv_expend))
        swipeDelete(f, rows(f).first { "-10" in texts(it) })
        assertEquals("5", text(v, R.id.tv_expend))
        assertTrue(texts(v.findViewById(R.id.rv_month_bill)).contains("支出：5"))

        // a bill added after a deletion is one of its own: deleting it leaves the others
        v.findViewById<View>(R.id.iv_append_bill).performClick()
        idle()
        val started = shadowOf(host).nextStartedActivityForResult.intent
        type(add(R.id.rb_snacks, "7", intent = started), "=")
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, null)
        idle()
        // Deleting the 7 added after the first deletion must leave the 5 bill and its day header.
        swipeDelete(f, rows(f).first { "-7" in texts(it) })
        assertTrue(texts(v.findViewById(R.id.rv_month_bill)).containsAll(listOf("支出：5", "-5")))
        // Swiping the day row that carries the header "支出：5" removes its day, leaving the month
        // empty and stored data empty.
        swipeDelete(f, rows(f).first { "支出：5" in texts(it) })
        assertTrue(v.findViewById<View>(R.id.ll_month_no_bill).isShown)
        assertEquals("0", text(v, R.id.tv_expend))
        assertTrue(SDSharedPreUtils.getInstance().getDataList("billInfoList")!!.isEmpty())
    }

    @Test
    fun pullsAndTheMonthPickerGoToTheMonthsThatHaveBills() {
        // Bills exist this month (8), one month back (4) and three months back (30), but not two
        // months back.
        type(add(R.id.rb_food, "8"), "=")
        type(add(R.id.rb_book, "30", date = month(3)), "=")
        type(add(R.id.rb_traffic, "4", date = month(1)), "=")
        val (_, f) = host()
        val v = f.requireView()
        val shown = { listOf(text(v, R.id.tv_month), text(v, R.id.tv_expend)) }
        // Two-digit month of the date "back" months before today, as tv_month shows it.
        val mm = { back: Int -> "%tm".format(month(back)) }
        assertEquals(listOf(mm(0), "8"), shown())
        pull(f, -300f)
        assertEquals(listOf(mm(1), "4"), shown())
        // The second pull skips the month with no bills and goes from one month back to three
        // months back.
        pull(f, -300f)
        assertEquals(listOf(mm(3), "30"), shown())
        val slide = v.findViewById<View>(R.id.rv_month_bill).animation
        pull(f, -300f)
        assertEquals(listOf(mm(3), "30"), shown())
        // At the oldest month with bills, a further pull neither changes the month nor starts a
        // new slide animation.
        assertSame(slide, v.findViewById<View>(R.id.rv_month_bill).animation)

        val two = month(2)
        // The picker can open a month with no bills: it shows "0" and the empty view.
        pick(v.findViewById(R.id.ll_month_choose), two[Calendar.YEAR], two[Calendar.MONTH] + 1)
        assertEquals(listOf(mm(2), "0"), shown())
        assertTrue(v.findViewById<View>(R.id.ll_month_no_bill).isShown)
        // A pull down from two months back goes to the next later month with bills.
        pull(f, 300f)
        assertEquals(listOf(mm(1), "4"), shown())
    }
}
