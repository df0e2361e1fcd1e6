/*
 * Models a timer's states as a sealed hierarchy, so a when over TimerState can cover every case
 * without an else branch. Five data classes repeat the same call fields, while Idle and Finished
 * are singletons that carry no data.
 */
package com.mc.callshow.flicker.ui.mulcall

sealed class TimerState {

    object Idle : TimerState()

    data class Start(
        val duration: Int,
        val people: String,
        val number: String,
        val isVoice: Boolean,
        val vibration: Boolean,
        val style: Int,
    ) : TimerState()

    /**
     * Holds tick rather than duration, and Paused does the same, while Start, Pause and Finish
     * hold duration.
     */
    data class Running(
        val tick: Int,
        val people: String,
        val number: String,
        val isVoice: Boolean,
        val vibration: Boolean,
        val style: Int,
    ) : TimerState()

    data class Pause(
        val duration: Int,
        val people: String,
        val number: String,
        val isVoice: Boolean,
        val vibration: Boolean,
        val style: Int,
    ) : TimerState()

    data class Paused(
        val tick: Int,
        val people: String,
        val number: String,
        val isVoice: Boolean,
        val vibration: Boolean,
        val style: Int,
    ) : TimerState()

    data class Finish(
        val duration: Int,
        val people: String,
        val number: String,
        val isVoice: Boolean,
        val vibration: Boolean,
        val style: Int,
    ) : TimerState()

    object Finished : TimerState()
}
