/*
 * Builds a ColorStateList from an XML selector, pairing each direct item's colour with its state
 * set; TypedArrays resolves the colour, through the theme when one is given.
 */
package res;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ColorStateLists {

    /**
     * Reads the item children of the selector the parser stands on: each item's colour, and its
     * state attributes, negated where they are false.
     */
    public static ColorStateList inflate(Resources resources, XmlPullParser parser, AttributeSet attrs,
            Resources.Theme theme) throws XmlPullParserException, IOException {
        // Items must sit exactly one level below the selector tag.
        int innerDepth = parser.getDepth() + 1;
        ArrayList<int[]> stateSpecs = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        int type;
        // The loop stops at the end of the document or at the end tag that closes the selector,
        // whose depth is below innerDepth.
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (parser.getDepth() >= innerDepth || type != XmlPullParser.END_TAG)) {
            if (type != XmlPullParser.START_TAG || parser.getDepth() > innerDepth || !parser.getName().equals("item")) {
                continue;
            }
            // attrs is read afresh for each item, so it must follow the parser's position; a
            // missing colour reads as 0.
            TypedArray item = TypedArrays.obtain(resources, theme, attrs, new int[] {android.R.attr.color});
            colors.add(item.getColor(0, 0));
            item.recycle();
            int[] states = new int[attrs.getAttributeCount()];
            int count = 0;
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                int attr = attrs.getAttributeNameResource(i);
                if (attr != android.R.attr.color) {
                    // state_pressed="false" becomes minus the state id, meaning the state must be
                    // off, while true keeps the id as it is.
                    states[count++] = attrs.getAttributeBooleanValue(i, false) ? attr : -attr;
                }
            }
            stateSpecs.add(Arrays.copyOf(states, count));
        }
        int[] colorArray = new int[colors.size()];
        for (int i = 0; i < colorArray.length; i++) {
            colorArray[i] = colors.get(i);
        }
        return new ColorStateList(stateSpecs.toArray(new int[0][]), colorArray);
    }
}
