package com.evdedex.infra.controller;

/**
 * An audio item that is playing; PlayingAudioManager stops it when another one starts.
 */
public interface AudioPlayable {

    void stopPlaying();
}
