/*
 * Checks that a database command runs its query and its result callback on the DataBaseExecutor
 * thread, and that work submitted to that executor from its own thread runs at once.
 */
package com.evdedex.infra.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseCommandTest {

    @Test
    public void workAndCallbackRunOnTheDbThreadAndWorkGivenThereRunsInPlace() {
        // Synchronized because entries are added on the executor thread while the test thread
        // reads the size.
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        new DataBaseCommand<Integer>(() -> {
            seen.add("query on " + Thread.currentThread().getName());
            return 42;
        }).setPostQueryOnBackground((Integer result) -> {
            seen.add(result + " on " + Thread.currentThread().getName());
            // This runs inline, so "nested" lands before "after nested" in the expected order.
            DataBaseExecutor.execute(() -> seen.add("nested"));
            seen.add("after nested");
        }).execute();

        // Polls for up to 10 s for all four entries, failing on timeout instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (seen.size() < 4) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.yield();
        }
        assertEquals(List.of("query on DataBaseExecutor", "42 on DataBaseExecutor", "nested", "after nested"), seen);
    }
}
