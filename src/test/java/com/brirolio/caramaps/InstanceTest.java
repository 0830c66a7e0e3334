package com.brirolio.caramaps;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The back history of MainActivity's screens. */
public class InstanceTest {

    @Test
    public void theHistoryKeepsTheLatestSixteenScreensAndIgnoresARepeat() {
        Instance history = new Instance();
        assertEquals(0, history.getcurrent());
        for (int screen = 1; screen <= 17; screen++) {
            history.incremente(screen);
            history.incremente(screen);
        }
        assertEquals(17, history.getcurrent());
        assertEquals(16, history.getprevious());
        for (int back = 0; back < 20; back++) {
            history.decremente();
        }
        // the oldest kept is screen 2: screen 1 was dropped, and going back stops there
        assertEquals(2, history.getcurrent());
        assertEquals(0, history.getprevious());
    }
}
