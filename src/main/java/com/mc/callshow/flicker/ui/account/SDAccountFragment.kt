/*
 * Shows one month of locally stored bills as a list of day headers, each followed by its bills,
 * above that month's income and expenditure totals. All data comes from the list stored under
 * "billInfoList" in SDSharedPreUtils; each stored entry has a "yyyy-MM" date and a bill bean.
 * refreshLocalData picks the entry whose date equals chooseMonth and hands it to setListData,
 * which flattens it into dataList and updates the views. Pulling down, pulling up or using the
 * month picker changes chooseMonth and reloads, while swipe-to-delete edits the stored list,
 * lowers the affected totals, saves it back and reloads. initData dereferences the adapter with
 * !!, so initView must have run first.
 */
package com.mc.callshow.flicker.ui.account

import android.content.Intent
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.ui.account.bean.SDHomeBillBean
import com.mc.callshow.flicker.ui.account.bean.SDHomeSection
import com.mc.callshow.flicker.ui.account.bean.SDLocalBillInfo
import com.mc.callshow.flicker.ui.account.util.SDSharedPreUtils
import com.mc.callshow.flicker.ui.base.SDBaseFragment
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.RxUtils
import com.mc.callshow.flicker.util.StatusBarUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.android.synthetic.main.sd_fragment_account.*
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Views are reached through the synthetic ids of sd_fragment_account, so every method below that
 * touches them needs the layout to be inflated.
 */
class SDAccountFragment : SDBaseFragment() {
    /**
     * Flat row list for the adapter: each day header is followed by that day's bills. Swipe and
     * click positions index straight into it, so it must stay in the same order as the rows on
     * screen.
     */
    var dataList: MutableList<SDHomeSection> = ArrayList()

    override fun setLayoutResId(): Int = R.layout.sd_fragment_account

    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), rl_account_top)
        MmkvUtil.set("isFirst3", true)
        var calendar: Calendar = Calendar.getInstance()
        var simpleDateFormat = SimpleDateFormat("yyyy-MM")
        // The screen opens on the current month. chooseMonth keeps the "yyyy-MM" form because
        // refreshLocalData matches it exactly against the stored dates.
        chooseMonth = simpleDateFormat.format(calendar.time)
        // Splitting "yyyy-MM" on "-" gives the year and a two-digit month, so the month text keeps
        // any leading zero.
        val arrs = chooseMonth.split("-")
        tv_year.text = arrs[0]
        tv_month.text = arrs[1]

        // The one-month-back and one-month-ahead values are only starting values: setListData
        // replaces both with the lastMonth and nextMonth of whatever bill data it loads.
        var calendarLast: Calendar = Calendar.getInstance()
        calendarLast.add(Calendar.MONTH,-1)
        lastMonth = simpleDateFormat.format(calendarLast.time)

        var calendarNext: Calendar = Calendar.getInstance()
        calendarNext.add(Calendar.MONTH,1)
        nextMonth = simpleDateFormat.format(calendarNext.time)
        Log.d("hahah","$lastMonth...." + "$nextMonth")


        var linearLayoutManager: LinearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        rv_month_bill.layoutManager = linearLayoutManager


        //设置侧滑
        var mSwipeMenuCreator: SwipeMenuCreator = object : SwipeMenuCreator {
            override fun onCreateMenu(
                leftMenu: SwipeMenu?,
                rightMenu: SwipeMenu?,
                viewType: Int
            ) {
                // Each row gets a single delete action on its right side. It is 67dp wide,
                // converted with dp2px, and as tall as the row.
                var deleteItem: SwipeMenuItem = SwipeMenuItem(activity)
                        .setBackgroundColor(resources.getColor(2131034185))
                        .setText("删除")
                        .setTextColor(resources.getColor(2131034195))
                        .setWidth(dp2px(67f))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu!!.addMenuItem(deleteItem)
            }


        }
        rv_month_bill.setSwipeMenuCreator(mSwipeMenuCreator)
        // Deletes the swiped row from storage rather than from the adapter. The screen only
        // changes when refreshLocalData rebuilds the rows from the saved list.
        rv_month_bill.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()

            MobclickAgent.onEvent(activity, "deleteBill")

            //删除
            var section: SDHomeSection = dataList.get(adapterPosition)
            // A section with a daily detail is a day header, and swiping it deletes the whole day.
            // Otherwise the section is a single bill, handled in the else branch.
            if (section.getDailyBillDetail() != null) {


                val dailyBillDetailId: Long = section.getDailyBillDetail()!!.getId()

                //删除本地
                val chooseDate: String = chooseMonth

                // This local dataList hides the dataList field for the rest of the block, so from
                // here on the name means the stored months, not the adapter rows.
                var dataList: MutableList<SDLocalBillInfo>? =
                    SDSharedPreUtils.getInstance().getDataList("billInfoList")

                if (dataList != null) {
                    var isRemoved: Boolean = false
                    for (localBillInfo: SDLocalBillInfo in dataList) {
                        // Only the stored month equal to chooseMonth is edited. isRemoved stops
                        // any later match from being changed once one removal has happened.
                        if (chooseDate.equals(localBillInfo.date)) {
                            if (!isRemoved) {
                                var jzHomeBillBean: SDHomeBillBean = localBillInfo.jzHomeBillBean!!
                                var dailyBillDetailList: MutableList<SDHomeBillBean.DailyBillDetail> =
                                    jzHomeBillBean.dailyBillDetailList!!
                                var totalIncomeAmount: String =
                                    jzHomeBillBean.totalIncomeAmount
                                var totalExpenditureAmount = jzHomeBillBean.totalExpenditureAmount
                                for (dailyBillDetailEntity: SDHomeBillBean.DailyBillDetail in dailyBillDetailList) {
                                    if (dailyBillDetailEntity.id == dailyBillDetailId) {
                                        if (!isRemoved) {
                                            var incomeAmount: String =
                                                dailyBillDetailEntity.incomeAmount
                                            var expenditureAmount: String =
                                                dailyBillDetailEntity.expenditureAmount
                                            // Totals are kept as decimal strings and subtracted
                                            // with BigDecimal, so no float rounding creeps in. For
                                            // example, a month income of "150.50" minus a day
                                            // income of "20.5" is saved as "130.00", since the
                                            // result keeps the larger scale.
                                            var reduceTotalIncomeAmount =
                                                BigDecimal(totalIncomeAmount).subtract(
                                                    BigDecimal(
                                                        incomeAmount
                                                    )
                                                )
                                            jzHomeBillBean.totalIncomeAmount =
                                                reduceTotalIncomeAmount.toString()

                                            var reduceTotalExpenditureAmount =
                                                BigDecimal(totalExpenditureAmount).subtract(
                                                    BigDecimal(
                                                        expenditureAmount
                                                    )
                                                )
                                            jzHomeBillBean.totalExpenditureAmount =
                                                reduceTotalExpenditureAmount.toString()

                                            // The removal is followed at once by break, so the
                                            // for-each iterator never advances over the list it
                                            // was just changed under.
                                            dailyBillDetailList.remove(dailyBillDetailEntity)
                                            isRemoved = true
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Months left with no days are dropped before saving. The !! means every
                    // stored month must have a bean and a day list, or this throws.
                    dataList.removeAll { it.jzHomeBillBean!!.dailyBillDetailList!!.isEmpty() }
                    SDSharedPreUtils.getInstance().setDataList("billInfoList", dataList)


                    // Clearing both flags makes setListData skip the slide animations, so a delete
                    // only redraws the list in place.
                    isRefresh = false
                    isLoadMore = false
                    refreshLocalData()
                }

            } else {
                // Bill row. Its dailyBillId finds the owning day, and its id finds the bill inside
                // that day.
                val billId: Long = section.getUserAccountBook()!!.getId()

                val dailyBillId: Long = section.getUserAccountBook()!!.getDailyBillId()
                val billAmount: String = section.getUserAccountBook()!!.getBillAmount()
                val billTypeName: String = section.getUserAccountBook()!!.getBillTypeName()

                //删除本地
                val chooseDate: String = chooseMonth
                var dataList: MutableList<SDLocalBillInfo>? =
                    SDSharedPreUtils.getInstance().getDataList("billInfoList")

                if (dataList != null) {

                    var isRemoved: Boolean = false

                    for (localBillInfo: SDLocalBillInfo in dataList) {
                        if (chooseDate.equals(localBillInfo.date)) {
                            if (!isRemoved) {
                                var jzHomeBillBean: SDHomeBillBean = localBillInfo.jzHomeBillBean!!
                                var dailyBillDetailList: MutableList<SDHomeBillBean.DailyBillDetail> =
                                    jzHomeBillBean.dailyBillDetailList!!


                                for (dailyBillDetailEntity: SDHomeBillBean.DailyBillDetail in dailyBillDetailList) {
                                    if (dailyBillDetailEntity.id == dailyBillId) {
                                        if (!isRemoved) {
                                            var userAccountBooks: MutableList<SDHomeBillBean.DailyBillDetail.UserAccountBook> =
                                                dailyBillDetailEntity.userAccountBooks!!

                                            for (userAccountBookEntity: SDHomeBillBean.DailyBillDetail.UserAccountBook in userAccountBooks) {
                                                if (userAccountBookEntity.id == billId) {
                                                    if (!isRemoved) {

                                                        // Only a type name equal to the income label lowers
                                                        // income. Any other name is treated as spending.
                                                        if (billTypeName.equals("收入")) {

                                                            var incomeAmount: String =
                                                                dailyBillDetailEntity.incomeAmount
                                                            // The bill amount comes off both the day's subtotal
                                                            // and the month total, so the header and the top
                                                            // figures stay consistent with each other.
                                                            incomeAmount = BigDecimal(
                                                                incomeAmount
                                                            ).subtract(BigDecimal(billAmount))
                                                                .toString()
                                                            dailyBillDetailEntity.incomeAmount =
                                                                incomeAmount

                                                            var totalIncomeAmount =
                                                                jzHomeBillBean.totalIncomeAmount
                                                            totalIncomeAmount = BigDecimal(
                                                                totalIncomeAmount
                                                            ).subtract(BigDecimal(billAmount))
                                                                .toString()
                                                            jzHomeBillBean.totalIncomeAmount =
                                                                totalIncomeAmount


                                                        } else {
                                                            var expenditureAmount: String =
                                                                dailyBillDetailEntity.expenditureAmount
                                                            expenditureAmount = BigDecimal(
                                                                expenditureAmount
                                                            ).subtract(BigDecimal(billAmount))
                                                                .toString()
                                                            dailyBillDetailEntity.expenditureAmount =
                                                                expenditureAmount

                                                            var totalExpenditureAmount =
                                                                jzHomeBillBean.totalExpenditureAmount
                                                            totalExpenditureAmount = BigDecimal(
                                                                totalExpenditureAmount
                                                            ).subtract(BigDecimal(billAmount))
                                                                .toString()
                                                            jzHomeBillBean.totalExpenditureAmount =
                                                                totalExpenditureAmount
                                                        }

                                                        // Removing the bill and then breaking at once keeps
                                                        // the loop from iterating over the list it just
                                                        // changed.
                                                        userAccountBooks.remove(
                                                            userAccountBookEntity
                                                        )
                                                        isRemoved = true
                                                        break
                                                    }
                                                }
                                            }



                                            // A day with no bills left is removed too, and the
                                            // break leaves the day loop right after that removal.
                                            if (userAccountBooks.size == 0) {
                                                //账单详情没有账单了 删除账单详情
                                                dailyBillDetailList.remove(
                                                    dailyBillDetailEntity
                                                )
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // As in the day-delete branch, any month whose day list is now empty is
                    // dropped before the list is saved and the rows are rebuilt.
                    dataList.removeAll { it.jzHomeBillBean!!.dailyBillDetailList!!.isEmpty() }
                    SDSharedPreUtils.getInstance().setDataList("billInfoList", dataList)


                    isRefresh = false
                    isLoadMore = false
                    refreshLocalData()
                }


            }

        }
        accountMonthBillAdapter = SDAccountMonthBillAdapter(dataList)
        rv_month_bill.adapter = accountMonthBillAdapter

    }

    /**
     * The month on screen as "yyyy-MM". Every reload path reads it, and the picker, the pull
     * handlers and initView are the only places that write it.
     */
    var chooseMonth: String = ""
    var lastMonth: String = ""
    var nextMonth: String = ""
    override fun initData() {
        // Pulling down moves to a later stored month. The load-more handler set with
        // setOnLoadMoreListener below handles pulling up.
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Left empty: the setOnLoadMoreListener call below installs the load-more handler that
            // does the work.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                isLoadMore = false

                var dataList: MutableList<SDLocalBillInfo>? =
                    SDSharedPreUtils.getInstance().getDataList("billInfoList")
                if (dataList != null) {
                    var compareDate = ""
                    var isCompareDate = false
                    // compareDate(chooseMonth, localDate) is true only when the stored month is
                    // strictly later. isCompareDate keeps the first such month in stored order and
                    // ignores the rest.
                    for (localBillInfo: SDLocalBillInfo in dataList) {
                        if (!isCompareDate) {
                            var localDate: String = localBillInfo.date
                            if (!chooseMonth.equals(localDate)) {
                                if (compareDate(chooseMonth, localDate)) {
                                    isCompareDate = true
                                    compareDate = localDate
                                }
                            }
                        }
                    }

                    // With no later month the pull just ends. Finishing both states stops the
                    // spinner, whichever one is showing.
                    if (compareDate.length > 0) {
                        chooseMonth = compareDate
                        val arrs = chooseMonth.split("-")
                        tv_year.text = arrs[0]
                        tv_month.text = arrs[1]
                        refreshLocalData()

                    } else {
                        refresh.finishLoadMore()
                        refresh.finishRefresh()
                    }
                } else {
                    // Nothing is stored at all, so zero totals and the empty view are shown
                    // directly, without calling refreshLocalData.
                    tv_income.text = "0"
                    tv_expend.text = "0"
                    rv_month_bill.visibility = View.GONE
                    ll_month_no_bill.visibility = View.VISIBLE
                    refresh.finishLoadMore()
                    refresh.finishRefresh()
                }
            }

        })
        // Turning auto load-more off means the pull-up handler runs only on an explicit pull, not
        // when the list is simply scrolled to its end.
        refresh.setEnableAutoLoadMore(false)
        refresh.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh = false
                isLoadMore = true

                var dataList: MutableList<SDLocalBillInfo>? =
                    SDSharedPreUtils.getInstance().getDataList("billInfoList")
                if (dataList != null) {
                    // The search starts empty. If no earlier month exists, the pull just finishes.
                    var compareDate = ""
                    // Here the stored month must be strictly earlier than chooseMonth. The loop
                    // never stops early, so the last earlier month in stored order is the one
                    // chosen.
                    for (localBillInfo: SDLocalBillInfo in dataList) {
                        var localDate: String = localBillInfo.date
                        if (!chooseMonth.equals(localDate)) {
                            if (compareDate(localDate, chooseMonth)) {
                                compareDate = localDate
                            }
                        }
                    }


                    if (compareDate.length > 0) {
                        chooseMonth = compareDate
                        val arrs = chooseMonth.split("-")
                        tv_year.text = arrs[0]
                        tv_month.text = arrs[1]
                        refreshLocalData()
                    }else{
                        refresh.finishLoadMore()
                        refresh.finishRefresh()
                    }

                } else {
                    tv_income.text = "0"
                    tv_expend.text = "0"
                    rv_month_bill.visibility = View.GONE
                    ll_month_no_bill.visibility = View.VISIBLE
                    refresh.finishLoadMore()
                    refresh.finishRefresh()
                }


            }

        })

        //编辑事件
        accountMonthBillAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                // Only taps on the bill content view open the editor. Taps on a day header do
                // nothing, because it has no account book.
                if (view.id == R.id.ll_bill_content) {


                    var section: SDHomeSection = dataList.get(position)


                    if (section.getUserAccountBook() != null) {
                        var userAccountBook: SDHomeBillBean.DailyBillDetail.UserAccountBook =
                            section.getUserAccountBook()!!

                        var intent: Intent =
                            Intent(context, SDBillDetailsActivity::class.java)
                        intent.putExtra("billId", userAccountBook.id)
                        intent.putExtra("dailyBillId", userAccountBook.dailyBillId)
                        intent.putExtra("billTypeName", userAccountBook.billTypeName)
                        intent.putExtra("billName", userAccountBook.billName)
                        intent.putExtra("billAmount", userAccountBook.billAmount.toString())
                        intent.putExtra("billDate", userAccountBook.billDate)
                        intent.putExtra("remarks", userAccountBook.remarks)
                        intent.putExtra("chooseMonth", chooseMonth)
                        // Request code 100 makes onActivityResult reload the month when the editor
                        // closes.
                        startActivityForResult(intent, 100)
                    }
                }
            }
        })


        RxUtils.doubleClick(iv_append_bill, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Adding a bill uses the same request code 100, so the return path reloads the
                // month.
                startActivityForResult(
                    Intent(
                        activity,
                        SDAppendBillActivity::class.java
                    ), 100
                )
            }
        })



        // 点击选择月份
        RxUtils.doubleClick(ll_month_choose, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(activity, "chooseMonth")
                // The picker opens on the month being shown, read back from chooseMonth.
                val arrs = chooseMonth.split("-")
                var startDate = Calendar.getInstance()
                startDate.set(1900, 0, 1)
                var endDate = Calendar.getInstance()
                endDate.set(2100, 0, 1)
                var selectedDate = Calendar.getInstance()
                // Calendar months count from zero, so the two-digit month is lowered by one. Day 1
                // is fixed because only the year and month matter.
                selectedDate.set(arrs[0].toInt(), arrs[1].toInt() - 1, 1)
                var timePickerBuilder: TimePickerBuilder =
                    TimePickerBuilder(
                        activity,
                        object : OnTimeSelectListener {
                            override fun onTimeSelect(date: Date?, v: View?) {//选中事件回调
                                var simpleDateFormat = SimpleDateFormat("yyyy-MM")
                                var time: String = simpleDateFormat.format(date)
                                // The picked date is formatted back to "yyyy-MM", so it matches
                                // the stored dates exactly. Both flags are cleared so no slide
                                // animation plays.
                                chooseMonth = time
                                val arrs = chooseMonth.split("-")
                                tv_year.text = arrs[0]
                                tv_month.text = arrs[1]
                                isRefresh = false
                                isLoadMore = false
                                refreshLocalData()
                            }
                        }
                    )

                // Only the year and month wheels are shown. Day, hour, minute and second are
                // hidden.
                timePickerBuilder.setType(
                    booleanArrayOf(
                        true,
                        true,
                        false,
                        false,
                        false,
                        false
                    )
                )
                timePickerBuilder.setCancelText("取消")
                timePickerBuilder.setSubmitText("确定")
                timePickerBuilder.setContentTextSize(20)
                timePickerBuilder.setTitleSize(20)
                timePickerBuilder.setTitleText("选择月份")
                // Tapping outside does not dismiss the picker, so it closes only through cancel or
                // confirm.
                timePickerBuilder.setOutSideCancelable(false)
                timePickerBuilder.isCyclic(false)
                timePickerBuilder.setTitleBgColor(resources.getColor(2131034195))
                timePickerBuilder.setTitleColor(resources.getColor(2131034159))
                timePickerBuilder.setSubmitColor(resources.getColor(2131034159))
                timePickerBuilder.setCancelColor(resources.getColor(2131034159))
                timePickerBuilder.setBgColor(resources.getColor(2131034195))
                timePickerBuilder.setDate(selectedDate)
                // Choices are limited to the span between the start and end calendars set above.
                timePickerBuilder.setRangDate(startDate, endDate)
                timePickerBuilder.setLabel("年", "月", "", "", "", "")
                timePickerBuilder.isCenterLabel(false)
                timePickerBuilder.isDialog(false)
                var pvTime = timePickerBuilder.build()
                pvTime.show()

            }
        })

        // The rows are made once the item click listener is set: the adapter wires it to each row
        // as the row is made.
        refreshLocalData()
    }


    /**
     * Created in initView and refreshed by setListData through notifyDataSetChanged. It stays null
     * until initView runs.
     */
    var accountMonthBillAdapter: SDAccountMonthBillAdapter? = null


    /**
     * 两个日期相比较
     *
     * @param nowDate 日期
     * @param compareDate 被比较的日期
     * @return boolean
     */
    fun compareDate(nowDate: String, compareDate: String): Boolean {
        // Returns true only when nowDate is a strictly earlier month than compareDate. Equal
        // months, a later month or a string that fails to parse as "yyyy-MM" all return false.
        val sdf = SimpleDateFormat("yyyy-MM")
        try {
            val dt1 = sdf.parse(nowDate)
            val dt2 = sdf.parse(compareDate)
            return if (dt1.before(dt2)) {
                true//小于
            } else if (dt1.after(dt2)) {
                false//大于
            } else {
                false//相等
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 67dp gives 100.5 +
     * 0.5 = 101px.
     */
    fun dp2px(dp: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * 从添加或修改账单页返回 请求码是100 刷新本地
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result from request 100 reloads the month, including a cancelled one, because
        // resultCode is not checked.
        if (requestCode == 100) {
            isRefresh = false
            isLoadMore = false
            refreshLocalData()
        }
    }

    /**
     * These flags choose the animation setListData plays: slide down after a pull down, slide up
     * after a pull up. Every other reload path clears both.
     */
    var isRefresh: Boolean = false
    var isLoadMore: Boolean = false

    override fun onResume() {
        super.onResume()
    }

    /**
     * Rebuilds the screen from storage for chooseMonth. Every path ends by finishing refresh and
     * load-more, so any spinner that is running stops.
     */
    fun refreshLocalData() {

        var dataList: MutableList<SDLocalBillInfo>? =
            SDSharedPreUtils.getInstance().getDataList("billInfoList")
        var hasChooseMonthData = false
        if (dataList != null) {

            for (localBillInfo: SDLocalBillInfo in dataList) {
                var localDate: String = localBillInfo.date
                // Exact string match on "yyyy-MM". If several stored entries share the month, each
                // call to setListData clears the rows, so the last one wins.
                if (localDate.equals(chooseMonth)) {
                    var jzHomeBillBean: SDHomeBillBean = localBillInfo.jzHomeBillBean!!
                    setListData(jzHomeBillBean)
                    hasChooseMonthData = true
                }
            }


        } else {
            tv_income.text = "0"
            tv_expend.text = "0"
        }
        // When no stored month matches, the old rows and totals are cleared so a previous month's
        // data is not left on screen.
        if (!hasChooseMonthData) {
            rv_month_bill.removeAllViews()
            rv_month_bill.visibility = View.GONE
            ll_month_no_bill.visibility = View.VISIBLE
            tv_income.text = "0"
            tv_expend.text = "0"
        }
        refresh.finishLoadMore()
        refresh.finishRefresh()

    }


    /**
     * Clears dataList and refills it from one month's bean, then updates the totals, visibility
     * and adapter. Callers set isRefresh and isLoadMore beforehand to pick an animation.
     */
    fun setListData(data: SDHomeBillBean) {

        dataList.clear()
        rv_month_bill.removeAllViews()

        var totalIncomeAmount: String = data.totalIncomeAmount.toString()
        // A zero total with one or two decimal places is shown as "0". Other values are shown
        // exactly as stored.
        if (totalIncomeAmount.equals("0.0") || totalIncomeAmount.equals("0.00")) {
            totalIncomeAmount = "0"
        }
        tv_income.text = totalIncomeAmount
        // Longer totals get smaller text. "12345678.90" has 11 characters and gets 16sp,
        // "123456.789" has 10 and gets 19sp, and "1234.5" gets 25sp.
        if (data.totalIncomeAmount.toString().length > 10) {
            tv_income.textSize = 16f
        } else if (data.totalIncomeAmount.toString().length > 8) {
            tv_income.textSize = 19f
        } else {
            tv_income.textSize = 25f
        }


        var totalExpenditureAmount: String = data.totalExpenditureAmount.toString()
        if (totalExpenditureAmount.equals("0.0") || totalExpenditureAmount.equals("0.00")) {
            totalExpenditureAmount = "0"
        }
        tv_expend.text = totalExpenditureAmount
        if (data.totalExpenditureAmount.toString().length > 10) {
            tv_expend.textSize = 16f
        } else if (data.totalExpenditureAmount.toString().length > 8) {
            tv_expend.textSize = 19f
        } else {
            tv_expend.textSize = 25f
        }


        // An empty or null neighbour month from the data is stored as "".
        if (data.lastMonth == null || data.lastMonth.length == 0) {
            lastMonth = ""
        } else {
            lastMonth = data.lastMonth

        }

        if (data.nextMonth == null || data.nextMonth.length == 0) {
            nextMonth = ""

        } else {
            nextMonth = data.nextMonth
        }


        var dailyBillDetailList: MutableList<SDHomeBillBean.DailyBillDetail> =
            data.dailyBillDetailList!!

        // Each day adds its header row first, then one row per bill, so the rows come out in the
        // order the day list holds them.
        if (!dailyBillDetailList.isEmpty()) {
            for (section: SDHomeBillBean.DailyBillDetail in dailyBillDetailList) {
                var entity: SDHomeSection = SDHomeSection(true, section)
                dataList.add(entity)

                var userAccountBookEntitys: MutableList<SDHomeBillBean.DailyBillDetail.UserAccountBook>? =
                    section.getUserAccountBooks()
                if (userAccountBookEntitys != null && !userAccountBookEntitys.isEmpty()) {
                    for (userAccountBook: SDHomeBillBean.DailyBillDetail.UserAccountBook in userAccountBookEntitys) {
                        var entity: SDHomeSection = SDHomeSection(userAccountBook)
                        dataList.add(entity)
                    }
                }


            }
        }

        // An empty month shows the empty view instead of an empty list.
        if (dataList.size > 0) {
            rv_month_bill.visibility = View.VISIBLE
            ll_month_no_bill.visibility = View.GONE
        } else {
            rv_month_bill.visibility = View.GONE
            ll_month_no_bill.visibility = View.VISIBLE
        }

        // The adapter is told the rows changed only after dataList has been fully rebuilt.
        accountMonthBillAdapter!!.notifyDataSetChanged()


        rv_month_bill.measure(0, 0)
        rv_month_bill.getMeasuredHeight()

        // The screen height in pixels sets how far the list starts below its place in the pull-up
        // animation.
        val metric = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metric)
        var heightPixels: Int = metric.heightPixels // 屏幕高度（像素）


        // After a pull down, the list slides in from 1000px above over 400ms. Pulls are disabled
        // and the header and footer heights set to zero until the slide ends.
        if (isRefresh) {

            refresh.setEnableRefresh(false)
            refresh.setEnableLoadMore(false)

            refresh.setHeaderHeight(0f)
            refresh.setFooterHeight(0f)

            //两个参数1、2表示x轴移动的开始和结束 3、4表示y轴移动的开始和结束
            val animation: Animation = TranslateAnimation(0f, 0f, -1000f, 0f)
            animation.duration = 400
            animation.fillAfter = true
            animation.isFillEnabled = true
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                // Pulls are turned back on and the header and footer heights reset to 100 when the
                // slide ends, so the next month can be reached.
                override fun onAnimationEnd(animation: Animation?) {
                    refresh.setEnableRefresh(true)
                    refresh.setEnableLoadMore(true)
                    refresh.setHeaderHeight(100f)
                    refresh.setFooterHeight(100f)
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

            })
            rv_month_bill.animation = animation
            animation.startNow()

            rv_month_bill.scrollToPosition(0)
        }

        // After a pull up, the list rises from 300px above the bottom of the screen. For example,
        // a 2400px screen gives a 2100px start offset. Pulls stay off until the rise ends.
        if (isLoadMore) {
            refresh.setEnableRefresh(false)
            refresh.setEnableLoadMore(false)
            //两个参数1、2表示x轴移动的开始和结束 3、4表示y轴移动的开始和结束
            heightPixels = heightPixels - 300
            val animation: Animation = TranslateAnimation(
                0f, 0f, heightPixels.toFloat(), 0f
            )
            animation.duration = 400
            animation.fillAfter = true
            animation.isFillEnabled = true
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                // Only the two pull switches are restored here, since this branch never changed
                // the header or footer height.
                override fun onAnimationEnd(animation: Animation?) {
                    refresh.setEnableLoadMore(true)
                    refresh.setEnableRefresh(true)
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

            })
            rv_month_bill.animation = animation
            animation.startNow()
            rv_month_bill.scrollToPosition(0)

        }


    }


}
