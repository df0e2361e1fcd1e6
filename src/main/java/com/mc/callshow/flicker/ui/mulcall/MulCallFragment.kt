/*
 * Collects the settings for a timed call event (a delay in seconds, a style number, a name, a
 * number, and ring and vibrate switches) and starts, pauses or resumes a countdown with them. Each
 * picker runs behind an interstitial ad. The delay and style come back from child activities
 * through onActivityResult, and the name and number come from a dialog's sure callback. The start
 * control posts a TimerState event chosen from Config.timerState, and the fragment stays on the
 * EventBus from initView until onDestroyView.
 */
package com.mc.callshow.flicker.ui.mulcall

import android.content.Intent
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.dialog.SDLDPhoneInfroDialog
import com.mc.callshow.flicker.ui.base.SDBaseFragment
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.RxUtils
import com.mc.callshow.flicker.util.StatusBarUtil

import prefs.UiUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MulCallFragment : SDBaseFragment() {

    /**
     * Countdown length in seconds. It starts at 5 and is replaced by the value returned with
     * result code 102, then copied into Config.timerSeconds when the start control is tapped.
     */
    private var selectTime: Int? = 5
    /**
     * Style number sent in every Start or Pause event. It starts at 1 and is replaced by the value
     * returned with result code 103.
     */
    private var selectStyle: Int? = 1


    override fun setLayoutResId(): Int {
        return R.layout.fragment_mulcall
    }

    override fun initView() {

        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.rl_mulcall_top))


        // Registration is needed for the @Subscribe handlers below to receive events, and it is
        // paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this)

        MmkvUtil.set("isFirst2", true)

        // When the previous countdown has ended, the shared Config state is reset to Idle with 0
        // seconds and the flag is cleared. A later tap on the start control then begins a new
        // countdown.
        if(Config.timerEnd){
            Config.timerState = TimerState.Idle
            Config.timerSeconds = 0
            Config.timerEnd = false
        }

        RxUtils.doubleClick(requireView().findViewById(R.id.rl_select_time), object : RxUtils.OnEvent {
            override fun onEventClick() {
                UiUtils.loadInterstitialAd(requireActivity()){
                    // The current delay is read back from its label. For "15s后", subSequence(0, 4
                    // - 2) gives "15", so the picker opens on 15.
                    val intent = Intent(requireContext(), StartTimeActivity::class.java)
                    // The label ends with a two-character suffix after the seconds value
                    intent.putExtra("time", requireView().findViewById<TextView>(R.id.tv_time).text.subSequence(0,requireView().findViewById<TextView>(R.id.tv_time).text.length-2).toString().toInt())
                        // Request code 101 is shared with the style picker, and onActivityResult
                        // tells the two apart by result code.
                        startActivityForResult(intent,101)
                }
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.rl_select_style), object : RxUtils.OnEvent {
            override fun onEventClick() {
                UiUtils.loadInterstitialAd(requireActivity()){
                    // For the label "来电样式3", the last character "3" is parsed, so the picker opens
                    // on style 3.
                    val intent = Intent(requireContext(), SelectStyleActivity::class.java)
                    // The style number is the last character of the label
                    intent.putExtra("style", requireView().findViewById<TextView>(R.id.tv_style).text.subSequence(requireView().findViewById<TextView>(R.id.tv_style).text.length-1,requireView().findViewById<TextView>(R.id.tv_style).text.length).toString().toInt())
                    startActivityForResult(intent,101)
                }
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.rl_select_people), object : RxUtils.OnEvent {
            override fun onEventClick() {
                UiUtils.loadInterstitialAd(requireActivity()){
                    // The string chosen in the dialog is written to tv_people, which toPlayOrPause
                    // reads when it builds the next event.
                    SDLDPhoneInfroDialog(requireActivity(),0).apply {
                        setSureListener(object : SDLDPhoneInfroDialog.Linstener{
                            override fun onSure(s: String) {
                                requireView().findViewById<TextView>(R.id.tv_people).text = s
                            }
                        })
                        show()
                    }
                }

            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.rl_select_number), object : RxUtils.OnEvent {
            override fun onEventClick() {
                UiUtils.loadInterstitialAd(requireActivity()){
                    // Same flow as the name picker, with argument 1, but the result is written to
                    // tv_number.
                    SDLDPhoneInfroDialog(requireActivity(),1).apply {
                        setSureListener(object : SDLDPhoneInfroDialog.Linstener{
                            override fun onSure(s: String) {
                                requireView().findViewById<TextView>(R.id.tv_number).text = s
                            }
                        })
                        show()
                    }
                }
            }
        })

        requireView().findViewById<CheckBox>(R.id.cb_shock).setOnCheckedChangeListener(
            object : CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(
                    buttonView: CompoundButton,
                    isChecked: Boolean
                ) {
                    // Only react to changes made by the user's own tap
                    if (!requireView().findViewById<CheckBox>(R.id.cb_shock).isPressed) {
                        return
                    }
                    // The box is set to the tapped value only when the ad call runs its callback.
                    // toPlayOrPause reads the box at the moment the countdown is started.
                    UiUtils.loadInterstitialAd(requireActivity()) {
                        requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked = isChecked
                    }
                }
            }
        )
        requireView().findViewById<CheckBox>(R.id.cb_ring).setOnCheckedChangeListener(
            object : CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(
                    buttonView: CompoundButton,
                    isChecked: Boolean
                ) {
                    // Same guard as the vibrate box: changes not made by a press are ignored.
                    if (!requireView().findViewById<CheckBox>(R.id.cb_ring).isPressed) {
                        return
                    }
                    UiUtils.loadInterstitialAd(requireActivity()) {
                        requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked = isChecked
                    }
                }
            }
        )


        RxUtils.doubleClick(requireView().findViewById(R.id.tv_ml_click), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Any earlier countdown is stopped before the new length is stored. This tap
                // therefore always applies the latest selectTime.
                stopTimer()
                Config.timerSeconds = selectTime!!
                toPlayOrPause()
            }
        })



    }

    /**
     * Posts Idle and hides the timer notification so that any earlier countdown is stopped before a
     * new one is set.
     */
    private fun stopTimer() {
        EventBus.getDefault().post(TimerState.Idle)
        Config.hideNotification(Config.TIMER_NOTIF_ID)
    }



    private fun toPlayOrPause() {
        // Idle and Finished start from Config.timerSeconds, Paused resumes from its own tick, and
        // Running pauses at its tick. Any other state posts nothing. Every event takes the name,
        // number, ring, vibrate and style values as they are on screen at this moment.
        when (val state = Config.timerState) {
            is TimerState.Idle -> EventBus.getDefault().post(
                TimerState.Start(
                    Config.timerSeconds,
                    requireView().findViewById<TextView>(R.id.tv_people).text.toString(),
                    requireView().findViewById<TextView>(R.id.tv_number).text.toString(),
                    requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                    requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,
                    selectStyle!!
                )
            )
            is TimerState.Paused -> EventBus.getDefault()
                .post(
                    TimerState.Start(
                        state.tick,
                        requireView().findViewById<TextView>(R.id.tv_people).text.toString(),
                        requireView().findViewById<TextView>(R.id.tv_number).text.toString(),
                        requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                        requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,
                        selectStyle!!
                    )
                )
            is TimerState.Running -> EventBus.getDefault().post(
                TimerState.Pause(
                    state.tick,
                    requireView().findViewById<TextView>(R.id.tv_people).text.toString(),
                    requireView().findViewById<TextView>(R.id.tv_number).text.toString(),
                    requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                    requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,
                    selectStyle!!
                )
            )
            is TimerState.Finished -> EventBus.getDefault().post(
                TimerState.Start(
                    Config.timerSeconds,
                    requireView().findViewById<TextView>(R.id.tv_people).text.toString(),
                    requireView().findViewById<TextView>(R.id.tv_number).text.toString(),
                    requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                    requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,
                    selectStyle!!
                )
            )
            else -> {}
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()


    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both pickers use request code 101, and the result code picks the field. For example,
        // result 102 with selectTime 20 sets the label to "20s后", which the time picker click
        // later parses back to 20.
        if (requestCode == 101) {
            if(resultCode == 102){
                selectTime = data?.getIntExtra("selectTime",0)
                requireView().findViewById<TextView>(R.id.tv_time).text = "$selectTime"+"s后"
            }else if(resultCode == 103){
                // The style label is rebuilt with the number as its last character, matching how
                // the style picker click reads it back.
                selectStyle = data?.getIntExtra("selectStyle",0)
                requireView().findViewById<TextView>(R.id.tv_style).text = "来电样式$selectStyle"
            }

        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Finish) {
        // The Finish event is re-posted as the Finished object on the main thread.
        EventBus.getDefault().post(TimerState.Finished)
    }

    /**
     * Running and Idle events are received on the main thread, but these handlers take no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Running) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Idle) {


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This matches the register call in initView, so the bus no longer delivers events to this
        // fragment after its view is destroyed.
        EventBus.getDefault().unregister(this)

    }
}
