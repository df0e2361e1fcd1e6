/*
 * Chains append and style calls over one SpannableStringBuilder, then create puts the result on
 * the TextView; start marks where the piece appended last begins, so each setter spans from start
 * to the current end.
 */
package com.mc.callshow.flicker.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Builds a TextView's text piece by piece; the setters style the piece appended last.
 */
public class SpanUtils {
    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Stays 0 until the first append, so a setter called before any append spans an empty range.
     */
    private int start;
    private boolean clickable;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        // Exclusive ends keep the span from growing: after append("ab") the colour covers 0 to 2,
        // and a later append("c") at 2 stays outside it.
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setClickSpan(ClickableSpan span) {
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Remembered so that create sets LinkMovementMethod only when some piece is clickable.
        clickable = true;
        return this;
    }

    /** Sets the text on the view; links need LinkMovementMethod to take taps. */
    public SpannableStringBuilder create() {
        textView.setText(builder);
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return builder;
    }
}
