/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which is not served: the callback of
 * the time picker.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
