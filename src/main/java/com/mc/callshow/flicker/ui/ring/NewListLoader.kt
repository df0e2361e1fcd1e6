package com.mc.callshow.flicker.ui.ring

/**
 * The newest-ring list of the fragment (loaded by loadNewList), whose rows NewRingListListener
 * plays and sets; the counterpart of HotRingLoader.
 */
class NewListLoader(val fragment: SDNewRingFragment)
