package com.calmevia.tv.presenter;

import de.greenrobot.event.EventBus;

/**
 * Robolectric empties the main looper after each test, and with it a delivery that EventBus's
 * default instance had posted there; that instance then waits for it forever. Each test that runs
 * presenters starts with a new default instance.
 */
public final class EventBusReset {

    private EventBusReset() {
    }

    public static void reset() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
