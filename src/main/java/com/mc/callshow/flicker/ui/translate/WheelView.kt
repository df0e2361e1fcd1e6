package com.mc.callshow.flicker.ui.translate

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * A wheel of three rows: the middle row is the selected one. The list comes with a blank row at
 * each end, so its first and last real entries can reach the middle; the selected index is the
 * position in that list, 1 at the start.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    interface OnWheelViewListener {
        fun onSelected(selectedIndex: Int, s: String?)
    }

    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val rowHeight = (40 * resources.displayMetrics.density).toInt()
    private var items: List<SDTranslationBean> = emptyList()
    private var selectedTextColor = Color.BLACK
    private var listener: OnWheelViewListener? = null
    var selectedIndex = 1
        private set

    init {
        isVerticalScrollBarEnabled = false
        addView(rows)
    }

    fun setSelectedTextColor(color: Int) {
        selectedTextColor = color
        paintRows()
    }

    fun setItems(list: List<SDTranslationBean>) {
        items = list
        rows.removeAllViews()
        list.forEach {
            rows.addView(TextView(context).apply {
                text = it.content
                gravity = Gravity.CENTER
                textSize = 16f
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight))
        }
        selectedIndex = 1
        scrollTo(0, 0)
        paintRows()
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * 3, MeasureSpec.EXACTLY))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val index = ((t + rowHeight / 2) / rowHeight + 1).coerceIn(1, maxOf(1, items.size - 2))
        if (index != selectedIndex) {
            selectedIndex = index
            paintRows()
            listener?.onSelected(index, items[index].content)
        }
    }

    // A let-go settles on the row nearest the middle.
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            post { smoothScrollTo(0, (selectedIndex - 1) * rowHeight) }
        }
        return handled
    }

    private fun paintRows() {
        for (i in 0 until rows.childCount) {
            (rows.getChildAt(i) as TextView).setTextColor(if (i == selectedIndex) selectedTextColor else Color.GRAY)
        }
    }
}
