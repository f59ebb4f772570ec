package views;

import java.lang.reflect.Field;

public final class ViewSupport {
    /** A reflected View field; nothing looks it up, so it stays null. */
    public static Field accessorField;
}
