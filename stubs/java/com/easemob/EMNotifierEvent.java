/*
 * Stand-in for the Easemob chat SDK (not served by any registry): what an EMEventListener is told;
 * for EventNewMessage the data is the new EMMessage.
 */
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
