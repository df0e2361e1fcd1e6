/*
 * Draws two horizontal and two vertical white one-pixel lines at one third and two thirds of the
 * view's size, which splits it into nine equal cells. The paint is built once in initView, which
 * every constructor calls, and onDraw reuses it on each pass.
 */
package com.mc.callshow.flicker.ui.translate

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.mc.callshow.flicker.R

class GridView : View {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    var paint: Paint? = null
    /**
     * Stroke style with anti-aliasing, so drawLine gives thin smoothed lines; the color is read
     * from the app's white resource.
     */
    private fun initView(context: Context) {
        paint = Paint()
        paint?.isAntiAlias = true
        paint?.style = Paint.Style.STROKE
        paint?.strokeWidth = 1.0f
        paint?.color = context.resources.getColor(R.color.white)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val mHeight = height
        val mWidth = width

        // 在 1/3 和 2/3 处各画一条横线和竖线
        var ratio: Float = 0.33333334f
        // Two passes: the first draws at one third, then ratio is raised to two thirds for the
        // second, e.g. a 300-pixel-high view gets lines at y ≈ 100 and 200.
        for (i in 0..1) {
            // 画横向
            // start_x start_y end_x end_y paint
            canvas?.drawLine(0.0f, ratio * mHeight, mWidth * 1.0f, ratio * mHeight, paint!!)
            // 画竖向
            canvas?.drawLine(mWidth * ratio, 0.0f, mWidth * ratio, mHeight * 1.0f, paint!!)
            ratio = 0.6666667f
        }
    }
}
