package com.telvorix.educationinformation.util;

/**
 * An event posted on the EventBus; its type says what happened.
 */
public class BaseEvent {

    public enum EventType {
        BLUETOOTH_CONNECTED,
        BLUETOOTH_DISCONNECTED
    }

    private EventType type;

    public BaseEvent(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }
}
