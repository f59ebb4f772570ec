/*
 * Single-method listener that is handed the Event that caused the dispatch.
 */
package callback;

import event.Event;

public interface Callback {
    void dispatch(Event source);
}
