/*
 * Stand-in for Anko's coroutine listeners (org.jetbrains.anko.sdk27.coroutines), which are not
 * served: a click runs the handler in a coroutine on the main thread.
 */
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v -> CoroutineScope(Dispatchers.Main).launch { handler(v) } }
}
