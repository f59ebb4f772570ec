package res;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

public final class TypedArrays {

    /** Resolves theme references when a theme is given. */
    public static TypedArray obtain(Resources resources, Resources.Theme theme, AttributeSet set, int[] attrs) {
        // Without a theme, values come from the set alone, unresolved against any theme.
        if (theme == null) {
            return resources.obtainAttributes(set, attrs);
        }
        // Zero default style and resource: only the set and the theme supply values.
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    /** Whether the current tag has the android attribute of that name. */
    public static boolean hasAttribute(XmlPullParser parser, String name) {
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", name) != null;
    }
}
