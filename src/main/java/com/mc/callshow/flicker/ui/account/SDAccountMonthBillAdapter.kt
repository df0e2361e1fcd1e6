/*
 * Binds a sectioned bill list: header rows show a day's date, weekday and non-zero income and
 * expenditure totals, while item rows show one bill's name, optional remark, signed amount and
 * category icon. The base section adapter picks the header or item layout for each SDHomeSection
 * and sends it to convertHeader or convert. Header rows read dailyBillDetail and item rows read
 * userAccountBook from the same section type. Icons are chosen by exact bill name and loaded
 * through Glide.
 */
package com.mc.callshow.flicker.ui.account

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.ui.account.bean.SDHomeBillBean
import com.mc.callshow.flicker.ui.account.bean.SDHomeSection
import com.bumptech.glide.Glide
import java.math.BigDecimal

//账目账单的列表适配器
class SDAccountMonthBillAdapter(data: MutableList<SDHomeSection>) :
    BaseSectionQuickAdapter<SDHomeSection, BaseViewHolder>(
        R.layout.item_section_month_bill_item_header,
        R.layout.item_sd_account_month_bill,
        data
    ) {

    override fun convert(holder: BaseViewHolder, item: SDHomeSection) {
        val bean = item.userAccountBook

        val tvTitle = holder.getView<TextView>(R.id.item_sd_account_title)
        tvTitle.text = bean?.billName
        val tvRemark = holder.getView<TextView>(R.id.item_sd_account_content)
        // A remark that is null or empty hides the view. Both branches set visibility because
        // holders are recycled, so a remark hidden for an earlier bill would otherwise stay
        // hidden.
        if (bean?.remarks == null || bean.remarks == ""){
            tvRemark.visibility = View.GONE
        }else{
            tvRemark.visibility = View.VISIBLE
            tvRemark.text = bean.remarks
        }

        val tvAmount = holder.getView<TextView>(R.id.item_sd_account_amount)
        // From here bean is treated as non-null, so an item section without a userAccountBook
        // throws a NullPointerException.
        if (bean!!.billTypeName == "支出"){
            // The amount is rebuilt from its string form, so an amount printing as 12.5 shows
            // -12.5 when the type is 支出. Any other type name shows the amount unsigned.
            tvAmount.text = "-${BigDecimal(bean.billAmount.toString())}"
        }else{
            tvAmount.text = BigDecimal(bean.billAmount.toString()).toString()
        }
        val imgIcon = holder.getView<ImageView>(R.id.item_sd_account_icon)
        // Matching is on the exact billName. 其他 and 礼金 also depend on whether the type is 支出. Any
        // unmatched name, including null, gets the same value as income 其他.
        val icon = when(bean.billName){
            "餐饮"->R.mipmap.icon_account_bill_eating
            "彩票"->R.mipmap.icon_account_bill_lottery
            "兼职"->R.mipmap.icon_account_bill_part_time
            "其他"->{
                if (bean.billTypeName == "支出"){
                    R.mipmap.icon_account_bill_equipment
                }else{
                    2131492918
                }
            }
            "工资"->R.mipmap.icon_account_bill_salary_svg_salary
            "理财"->R.mipmap.icon_account_bill_financial_management
            "快递"->R.mipmap.icon_account_bill_courier
            "礼物"-> R.mipmap.icon_account_bill_gift
            "旅行"->R.mipmap.icon_account_bill_api_play
            "居家"->R.mipmap.icon_account_bill_api_home
            "通讯"->R.mipmap.icon_account_bill_call
            "学习"->R.mipmap.icon_account_bill_study
            "维修"->R.mipmap.icon_account_bill_repair
            "娱乐"->R.mipmap.icon_account_bill_entertainment
            "长辈"->R.mipmap.icon_account_bill_api_parents
            "运动"-> R.mipmap.icon_account_bill_sports
            "服饰"->R.mipmap.icon_account_bill_api_figure
            "购物"->R.mipmap.icon_account_bill_commodity
            "水果"->R.mipmap.icon_account_bill_fruit
            "日用"->R.mipmap.icon_account_bill_daily_necessities
            "零食"->R.mipmap.icon_account_bill_snack
            "烟酒"->R.mipmap.icon_account_bill_smoking_wine
            "蔬菜"->R.mipmap.icon_account_bill_vegetables
            "美容"->R.mipmap.icon_account_bill_beautification
            "数码"->R.mipmap.icon_account_bill_digital_product
            "孩子"->R.mipmap.icon_account_bill_child
            "亲友"->2131492971
            "书籍"->2131492993
            "住房"->2131493038
            "交通"->2131492924
            "办公"->2131492882
            "医疗"->2131493028
            "宠物"->2131492890
            "捐赠"->2131492925
            "汽车"->2131492969
            "社交"->2131492995
            "礼金"->{
                if (bean.billTypeName == "支出"){
                    2131492897
                }else{
                    2131492916
                }
            }
            else->2131492918
        }
        // The chosen Int is passed to Glide as the image to load into the row icon.
        Glide.with(context).load(icon).into(imgIcon)
        // Registers item_line_click on every item bind, so the adapter's child-click listener
        // fires for that view. Header rows never register it.
        addChildClickViewIds(R.id.item_line_click)
    }

    /**
     * Runs for header sections and reads only dailyBillDetail.
     */
    override fun convertHeader(helper: BaseViewHolder, item: SDHomeSection) {
        val header = item.dailyBillDetail
        helper.getView<TextView>(R.id.tv_item_value_time).text = header?.billDate
        helper.getView<TextView>(R.id.tv_item_value_week).text = header?.weekFlag
        val tvIncome = helper.getView<TextView>(R.id.tv_item_payment_amount)
        // The income total is hidden only when its string form is exactly 0, 0.0 or 0.00. For
        // example, 0.00 hides the view and 15.5 shows 收入：15.5.
        if (header?.incomeAmount.toString() != "0.00" && header?.incomeAmount.toString() != "0" && header?.incomeAmount.toString() != "0.0"){
            tvIncome.visibility = View.VISIBLE
            tvIncome.text = "收入：${header?.incomeAmount.toString()}"
        }else{
            tvIncome.visibility = View.GONE
        }
        // The layout's tv_item_income_amount shows the expenditure total, and tv_item_payment_amount
        // above shows income.
        val tvExpenditure = helper.getView<TextView>(R.id.tv_item_income_amount)
        // Expenditure follows the same zero-string rule as income, so 0.0 hides the view and 8.00
        // shows 支出：8.00.
        if (header?.expenditureAmount.toString() != "0.00" && header?.expenditureAmount.toString() != "0" && header?.expenditureAmount.toString() != "0.0"){
            tvExpenditure.visibility = View.VISIBLE
            tvExpenditure.text = "支出：${header?.expenditureAmount.toString()}"
        }else{
            tvExpenditure.visibility = View.GONE
        }
    }

}
