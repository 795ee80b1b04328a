/*
 * Tracks which AudioPlayable items are playing, in a set. addPlayingAndStopOthers stops and drops
 * every current item before recording the new one. stopPlaying both halts an item and removes it,
 * while removePlaying only forgets it.
 */
package com.evdedex.infra.controller

import com.evdedex.infra.log.LPMobileLog

class PlayingAudioManager {

    private val TAG = "PlayingAudioManager"

     // holds currently playing audio views
    val mCurrentlyPlayingList : MutableSet<AudioPlayable> = HashSet<AudioPlayable>()

    /**
     * adds playing item
     */
    private fun addPlaying(playable: AudioPlayable) {
        LPMobileLog.d(TAG, "addPlaying: adding $playable")
        mCurrentlyPlayingList.add(playable)
        LPMobileLog.d(TAG, toString())
    }
    /**
     * addes playing item + stops others
     */
    fun addPlayingAndStopOthers(playable: AudioPlayable) {
        LPMobileLog.d(TAG, "addPlayingAndStopOthers: adding $playable")
        // If playable is already in the set, it is stopped here too and then added back.
        stopAllCurrentlyPlaying()
        addPlaying(playable)
    }

    /**
     * removes playable <view> from hash set
     */
     fun removePlaying(playable: AudioPlayable) {
        LPMobileLog.d(TAG, "removePlaying: removing $playable")
        mCurrentlyPlayingList.remove(playable)
        LPMobileLog.d(TAG, toString())
    }

    /**
     * stops all playing audios
     */
     fun stopAllCurrentlyPlaying() {
        for (p in mCurrentlyPlayingList){
            stopPlaying(p)
        }

        LPMobileLog.d(TAG, toString())
    }

    fun stopPlaying(playable: AudioPlayable) {
        LPMobileLog.d(TAG, "stopPlaying: stopping and removing $playable")
        // The playable is told to stop before removal, because removePlaying alone leaves playback
        // running.
        playable.stopPlaying()
        removePlaying(playable)
    }


    override fun toString(): String {
        return "Currently in list ${mCurrentlyPlayingList.size} items. $mCurrentlyPlayingList"
    }


}
