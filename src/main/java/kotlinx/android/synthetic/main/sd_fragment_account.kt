/*
 * Typed shortcuts to the account fragment's views. Each goes through requireView(), so a read
 * before onCreateView has returned a view, or after that view is destroyed, throws
 * IllegalStateException. Every read is a new findViewById.
 */
package kotlinx.android.synthetic.main.sd_fragment_account

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mc.callshow.flicker.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.recyclerview.SwipeRecyclerView

val Fragment.rl_account_top: View get() = requireView().findViewById(R.id.rl_account_top)
val Fragment.tv_year: TextView get() = requireView().findViewById(R.id.tv_year)
val Fragment.tv_month: TextView get() = requireView().findViewById(R.id.tv_month)
val Fragment.tv_income: TextView get() = requireView().findViewById(R.id.tv_income)
val Fragment.tv_expend: TextView get() = requireView().findViewById(R.id.tv_expend)
val Fragment.refresh: SmartRefreshLayout get() = requireView().findViewById(R.id.refresh)
/**
 * The month list is typed as the library's SwipeRecyclerView, so the layout's widget must be that
 * class.
 */
val Fragment.rv_month_bill: SwipeRecyclerView get() = requireView().findViewById(R.id.rv_month_bill)
val Fragment.ll_month_no_bill: View get() = requireView().findViewById(R.id.ll_month_no_bill)
val Fragment.ll_month_choose: View get() = requireView().findViewById(R.id.ll_month_choose)
val Fragment.iv_append_bill: View get() = requireView().findViewById(R.id.iv_append_bill)
