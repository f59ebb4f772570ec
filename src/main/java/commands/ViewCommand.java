package commands;

import android.view.View;

/**
 * A command run against a view; returns whether it was handled.
 */
public interface ViewCommand {
    boolean setStateOnView(View view);
}
