/*
 * Checks that registering a second playable stops the first and leaves only the second one
 * tracked.
 */
package com.evdedex.infra.controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayingAudioManagerTest {

    @Test
    public void secondPlayableStopsTheFirst() {
        List<String> stopped = new ArrayList<>();
        // Each lambda is the playable's stop action, so the list records which playables were
        // stopped.
        AudioPlayable first = () -> stopped.add("first");
        AudioPlayable second = () -> stopped.add("second");
        PlayingAudioManager manager = new PlayingAudioManager();

        manager.addPlayingAndStopOthers(first);
        manager.addPlayingAndStopOthers(second);

        // The newly added playable is not stopped itself.
        assertEquals(List.of("first"), stopped);
        assertEquals(1, manager.getMCurrentlyPlayingList().size());
        assertTrue(manager.getMCurrentlyPlayingList().contains(second));
    }
}
