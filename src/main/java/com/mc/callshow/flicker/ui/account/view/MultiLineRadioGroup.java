/*
 * Makes every RadioButton at any depth under this layout behave as one group. On inflation it
 * walks the child tree and hooks each button's checked-change callback to one shared handler. The
 * handler keeps the checked id in mCheckedId (-1 for none), unchecks the button checked before by
 * finding it by id, then tells the listener. Buttons added after inflation are not hooked.
 */
package com.mc.callshow.flicker.ui.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit in nested rows: checking one unchecks the one checked
 * before and tells the listener.
 */
public class MultiLineRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MultiLineRadioGroup group, int checkedId);
    }

    private int mCheckedId = -1;
    private OnCheckedChangeListener listener;

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        watch(this);
    }

    private void watch(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(this::onChecked);
            } else if (child instanceof ViewGroup) {
                watch((ViewGroup) child);
            }
        }
    }

    private void onChecked(CompoundButton button, boolean isChecked) {
        // Unchecking the previous button below fires this callback with isChecked false, which
        // stops here. A button with no id (-1) is also ignored while nothing is checked.
        if (!isChecked || button.getId() == mCheckedId) {
            return;
        }
        View before = mCheckedId == -1 ? null : findViewById(mCheckedId);
        // The new id is stored before the old button is unchecked, so that button's callback
        // already sees the new selection.
        mCheckedId = button.getId();
        if (before instanceof RadioButton) {
            ((RadioButton) before).setChecked(false);
        }
        if (listener != null) {
            listener.onCheckedChanged(this, mCheckedId);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public int getMCheckedId() {
        return mCheckedId;
    }

    /** Only records the id; the caller checks or unchecks the button itself. */
    public void setMCheckedId(int checkedId) {
        mCheckedId = checkedId;
    }
}
