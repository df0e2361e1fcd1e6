/*
 * Stand-in for Anko (org.jetbrains.anko), which is not served: the helpers the app calls.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView

inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)
