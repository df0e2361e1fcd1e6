/*
 * Declares an empty singleton object with no members or behaviour.
 */
package com.mc.callshow.flicker.ui.mulcall

object TimerStopService
