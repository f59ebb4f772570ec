package event;

import core.Payload;

/**
 * Something that happened, with the payload to pass on.
 */
public final class Event {
    private final Payload payload;

    public Event(Payload payload) {
        // May be null; it is then sent as a null marker.
        this.payload = payload;
    }

    public Payload getPayload() {
        return payload;
    }
}
