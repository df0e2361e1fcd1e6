/*
 * Shows one stored bill entry, opens the edit screen for it, and deletes it from the month-grouped
 * list kept under "billInfoList" in SDSharedPreUtils. initView copies the intent extras into the
 * fields. refreshData then puts those fields into the views and picks the icon and header colour
 * through setColor. The edit button sends the same fields to SDAppendBillActivity with request
 * code 100, and onActivityResult overwrites the fields from the returned bean and redraws. Delete
 * finds the entry through chooseMonth, dailyBillId and billId, so those three must match the
 * stored data.
 */
package com.mc.callshow.flicker.ui.account

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.ui.account.bean.SDSingleBillBean
import com.mc.callshow.flicker.ui.account.util.SDSharedPreUtils
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.RxUtils
import com.umeng.analytics.MobclickAgent
import com.bumptech.glide.Glide
import helper.view.color.ColorUtils
import prefs.UiUtils
import java.math.BigDecimal

class SDBillDetailsActivity : SDBaseActivity() {
    /**
     * Id of this entry inside its day's userAccountBooks list; delete compares it with each stored
     * entry's id.
     */
    var billId: Long = 0
    /**
     * Id of the day group that holds this entry, matched against each dailyBillDetailList
     * element's id on delete.
     */
    var dailyBillId: Long = 0
    /**
     * Delete uses this to choose between the income totals ("收入") and the expenditure totals (any
     * other value); setColor uses it for the "其他" and "礼金" names.
     */
    var billTypeName: String = ""
    var billName: String? = null
    /**
     * Kept as text and parsed with BigDecimal on delete, so it must be a number string BigDecimal
     * accepts or delete throws.
     */
    var billAmount: String = ""
    var billDate: String? = null
    var remarks: String? = null
    //选中的月份
    var chooseMonth: String = ""


    override fun setLayoutId(): Int {
        return R.layout.sdactivity_bill_details
    }

    /**
     * billTypeName and billAmount are read with !!, so a caller that leaves either extra out
     * crashes here; missing longs default to 0. Without a "chooseMonth" extra the month stays
     * empty, and delete then matches only a stored month whose date is also empty.
     */
    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "billDetails")
        // Sets the "isFirst3" flag in MMKV every time this screen opens.
        MmkvUtil.set("isFirst3", true)
        billId = intent.getLongExtra("billId", 0)
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId", 0)
        val extra = intent.getStringExtra("chooseMonth")
        if (extra != null) {
            chooseMonth = extra
        }
        // Must run after the fields are loaded, because refreshData and setColor read them.
        refreshData()
    }

    /**
     * Wires the back, edit and delete buttons; edit and delete go through RxUtils.doubleClick
     * rather than a plain click listener.
     */
    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        RxUtils.doubleClick(
            findViewById<TextView>(R.id.tv_editor),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(this@SDBillDetailsActivity, "editBill")
                    val intent =
                        Intent(this@SDBillDetailsActivity, SDAppendBillActivity::class.java)
                    intent.putExtra("isAppend", 2)
                    // The edit screen receives the same ids and month that delete uses, plus the
                    // displayed values.
                    intent.putExtra("billId", billId)
                    intent.putExtra("dailyBillId", dailyBillId)
                    intent.putExtra("billTypeName", billTypeName)
                    intent.putExtra("billName", billName)
                    intent.putExtra("billAmount", billAmount)
                    intent.putExtra("billDate", billDate)
                    intent.putExtra("remarks", remarks)
                    intent.putExtra("chooseMonth", chooseMonth)
                    // onActivityResult checks for request code 100 before it reads the returned
                    // bean.
                    startActivityForResult(intent, 100)
                }
            })
        RxUtils.doubleClick(
            findViewById<TextView>(R.id.tv_delete),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    val deleteBillDialog = SDDeleteBillDialog(this@SDBillDetailsActivity)
                    deleteBillDialog.setOnDeleteClickListence(object :
                        SDDeleteBillDialog.OnDeleteClickListence {
                        // Walks months, then days, then entries. isRemoved stops all matching
                        // after the first hit, so only one entry is changed even if ids repeat.
                        override fun delete() {
                            MobclickAgent.onEvent(this@SDBillDetailsActivity, "deleteBill")
                            var isRemoved = false
                            val dataList =
                                SDSharedPreUtils.getInstance()
                                    .getDataList("billInfoList")
                            // If nothing is stored under "billInfoList", nothing is written, no
                            // toast appears, and the screen stays open while the dialog closes
                            // itself.
                            if (dataList != null) {
                                for (info in dataList) {
                                    if (chooseMonth == info.date && !isRemoved) {
                                        // The !! calls mean that a matching month with no home
                                        // bean or no day list throws instead of being skipped.
                                        val billBean = info.jzHomeBillBean!!
                                        val dailyBillDetailList = billBean.dailyBillDetailList!!
                                        for (detailBean in dailyBillDetailList) {
                                            if (detailBean.id == dailyBillId && !isRemoved) {
                                                val bookList = detailBean.userAccountBooks!!
                                                for (singleBillBean in bookList) {
                                                    if (singleBillBean.id == billId && !isRemoved) {
                                                        // Subtracts the amount from both the day's total and
                                                        // the month's total of the matching kind, using
                                                        // BigDecimal on the stored strings. For example, a
                                                        // day income of "120.50" minus an entry of "20.50"
                                                        // is stored as "100.00".
                                                        if (billTypeName == "收入") {
                                                            detailBean.incomeAmount =
                                                                (BigDecimal(detailBean.incomeAmount).subtract(
                                                                    BigDecimal(billAmount)
                                                                )).toString()
                                                            billBean.totalIncomeAmount =
                                                                (BigDecimal(billBean.totalIncomeAmount).subtract(
                                                                    BigDecimal(billAmount)
                                                                )).toString()
                                                        } else {
                                                            detailBean.expenditureAmount =
                                                                (BigDecimal(detailBean.expenditureAmount).subtract(
                                                                    BigDecimal(billAmount)
                                                                )).toString()
                                                            billBean.totalExpenditureAmount =
                                                                (BigDecimal(billBean.totalExpenditureAmount).subtract(
                                                                    BigDecimal(billAmount)
                                                                )).toString()
                                                        }
                                                        // Breaking right after the removal stops the for
                                                        // loop before it can continue over the list it just
                                                        // changed.
                                                        bookList.remove(singleBillBean)
                                                        isRemoved = true
                                                        break
                                                    }
                                                }
                                                // A matched day left with no entries is dropped, and
                                                // the break again ends iteration right after the
                                                // change. This check runs for every matching day,
                                                // even one where no entry id matched.
                                                if (bookList.size == 0) {
                                                    dailyBillDetailList.remove(detailBean)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                // Drops every month whose day list is now empty, across the whole
                                // list and not only the edited month; any stored month missing
                                // these lists throws at the !!.
                                dataList.removeAll { it.jzHomeBillBean!!.dailyBillDetailList!!.isEmpty() }
                                // The whole list is written back in one call and the screen
                                // closes, so no view of the old amounts is left.
                                SDSharedPreUtils.getInstance()
                                    .setDataList("billInfoList", dataList)
                                UiUtils.showToast("删除成功")
                                finish()
                            }
                        }
                    })
                    deleteBillDialog.show()
                }
            })
    }

    /**
     * resultCode is not checked, so any result for request 100 that carries data is applied; a
     * return with no data leaves the fields unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && data != null) {
            val billBean = data.getSerializableExtra("singleBillBean") as SDSingleBillBean
            // A billType of 1 maps to "收入"; every other value maps to "支出".
            billTypeName = if (billBean.billType == 1) {
                "收入"
            } else {
                "支出"
            }
            // The bill may have moved to another day or month: a later edit or delete looks there.
            billId = billBean.id
            dailyBillId = billBean.dailyBillId
            // The month key is the first seven characters of billDate, which delete compares with
            // each stored month's date. A null billDate throws at the !!, and one shorter than
            // seven characters throws in substring.
            chooseMonth = billBean.billDate!!.substring(0, 7)
            billName = billBean.billName
            // Converted to text so that delete can parse it back with BigDecimal.
            billAmount = billBean.billAmount.toString()
            billDate = billBean.billDate
            remarks = billBean.remarks
            refreshData()
        }
    }

    /**
     * Called from initView and after an edit returns. A null billName is accepted by the TextView
     * but then throws at the !! passed to setColor.
     */
    fun refreshData() {
        findViewById<TextView>(R.id.tv_type_name).text = billTypeName
        findViewById<TextView>(R.id.tv_bill_name).text = billName
        findViewById<TextView>(R.id.tv_amount).text = billAmount
        findViewById<TextView>(R.id.tv_time).text = billDate
        findViewById<TextView>(R.id.tv_remarks).text = remarks
        setColor(billName!!, billTypeName)
    }

    /**
     * Maps a category name to an icon and a header background colour. The else branch sets red, so
     * black_color remains only for names that set just an icon, such as "住房", "学习" and "水果".
     */
    fun setColor(billName: String, billTypeName: String) {
        var id = R.drawable.ic_jz_type_default
        var colorN = R.color.black_color
        when (billName) {
            "亲友" -> {
                id = R.drawable.ic_jz_type_relatives
                colorN = R.color.theme_color
            }
            "书籍" -> {
                id = R.drawable.ic_jz_type_books
                colorN = R.color.white_color
            }
            "住房" -> {
                id = R.drawable.ic_jz_type_housing
            }

            "交通" -> {
                id = R.drawable.ic_jz_type_traffic
                colorN = R.color.jz_income_color
            }
            "其他" -> if (billTypeName == "支出") {
                colorN = R.color.function_color
            } else {
                id = R.drawable.ic_jz_type_other
                colorN = R.color.white_color
            }
            "办公" -> {
                id = R.drawable.ic_jz_profit_business
                colorN = R.color.jz_profit_color
            }
            "兼职" -> {
                id = R.drawable.ic_jz_expenditure_other
                colorN = R.color.function_color
            }
            "医疗" -> {
                id = R.drawable.ic_jz_type_medical
                colorN = R.color.red
            }
            "娱乐" -> {
                id = R.drawable.ic_jz_type_entertainment
                colorN = R.color.function_color
            }
            "学习" -> {
                id = R.drawable.ic_jz_type_study
            }
            "孩子" -> {
                id = R.drawable.ic_jz_expenditure_baby
                colorN = R.color.red
            }
            "居家" -> {
                id = R.drawable.ic_jz_expenditure_inside
                colorN = R.color.theme_color
            }
            "宠物" -> {
                id = R.drawable.ic_jz_type_pet
                colorN = R.color.jz_income_color
            }
            "工资" -> {
                id = R.drawable.ic_jz_profit_salary
                colorN = R.color.yellow
            }
            "快递" -> {
                id = R.drawable.ic_jz_expenditure_expresssage
                colorN = R.color.yellow
            }
            "捐赠" -> {
                id = R.drawable.ic_jz_type_donation
                colorN = R.color.white_color
            }
            "数码" -> {
                id = R.drawable.ic_jz_type_digital
                colorN = R.color.function_color
            }
            "日用" -> {
                id = R.drawable.ic_jz_expenditure_daily
                colorN = R.color.function_color
            }
            "旅行" -> {
                id = R.drawable.ic_jz_type_travel
                colorN = R.color.jz_income_color
            }
            "服饰" -> {
                id = R.drawable.ic_jz_expenditure_wear
                colorN = R.color.jz_income_color
            }
            "水果" -> {
                id = R.drawable.ic_jz_type_fruit
            }

            "汽车" -> {
                id = R.drawable.ic_jz_type_car
                colorN = R.color.theme_color
            }
            "烟酒" -> {
                id = R.drawable.ic_jz_type_tobacco
                colorN = R.color.yellow
            }
            "理财" -> {
                id = R.drawable.ic_jz_type_finance
                colorN = R.color.jz_profit_color
            }
            "社交" -> {
                id = R.drawable.ic_jz_type_social
                colorN = R.color.jz_profit_color
            }
            "礼物" -> {
                id = R.drawable.ic_jz_type_present
                colorN = R.color.function_color
            }
            "礼金" -> if (billTypeName == "支出") {
                id = R.drawable.ic_jz_expenditure_salary
                colorN = R.color.yellow
            } else {
                id = R.drawable.ic_jz_expenditure_gift
                colorN = R.color.jz_income_color
            }
            "维修" -> {
                id = R.drawable.ic_jz_type_repair
                colorN = R.color.red
            }
            "美容" -> {
                id = R.drawable.ic_jz_expenditure_beauty
                colorN = R.color.yellow
            }
            "蔬菜" -> {
                id = R.drawable.ic_jz_type_vegetable
                colorN = R.color.white_color
            }
            "购物" -> {
                id = R.drawable.ic_jz_expenditure_shopping
                colorN = R.color.jz_profit_color
            }
            "运动" -> {
                id = R.drawable.ic_jz_type_sport
                colorN = R.color.red
            }
            "通讯" -> {
                id = R.drawable.ic_jz_expenditure_comm
                colorN = R.color.jz_profit_color
            }
            "长辈" -> {
                id = R.drawable.ic_jz_type_elder
                colorN = R.color.white_color
            }
            "零食" -> {
                id = R.drawable.ic_jz_type_snack
                colorN = R.color.theme_color
            }
            "餐饮" -> {
                id = R.drawable.ic_jz_type_catering
                colorN = R.color.yellow
            }
            else -> {
                colorN = R.color.red
            }
        }
        // Glide loads the drawable id into the type icon, and ColorUtils applies the colour
        // resource to the title bar.
        Glide.with(this).load(id).into(findViewById<ImageView>(R.id.iv_type))
        ColorUtils.setBackgroundColor(findViewById<RelativeLayout>(R.id.rl_title), colorN)
    }
}
