/*
 * Serves three roles, depending on how an instance is built. As a preference flag, value is the
 * key, fallback is the default and type is the kind, and getValue reads it. As a parsed complex
 * color, parseColor fills it with a gradient shader or a color state list, and isStatefulColor
 * inspects it. As a level list built from an activity, fallback holds LevelEntry objects and value
 * holds IntPair icon pairs; getItem, findIndicesByGroup, computeScore and loadProgress work on
 * that form only.
 */
package ads.config;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Xml;

import app.game.BaseActivity;
import app.level.IntPair;
import app.level.LevelData;
import app.level.LevelEntry;

import com.carbonpeople.dockit.HighScoresActivity;

import core.ColorStops;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import res.ColorStateLists;
import res.TypedArrays;
import styles.Styleables;

public final class LevelRepository {
    public final Object fallback;
    public final Object value;
    /**
     * Means different things in each role. For flags it is the kind code: after getValue subtracts
     * one, 0 is boolean, 1 long, 2 double and anything else string. For a selector it holds the
     * default color, and for a level list the index of the last pair added.
     */
    public int type;

    public LevelRepository(Object value, Object fallback, int type) {
        this.value = value;
        this.fallback = fallback;
        this.type = type;
    }

    /**
     * Opens the XML resource and finds its first start tag. It returns a color state list for a
     * selector root and a shader for a gradient root; any other root tag throws
     * XmlPullParserException.
     */
    public static LevelRepository parseColor(Resources resources, int i, Resources.Theme theme) throws IOException, XmlPullParserException {
        XmlResourceParser xml = resources.getXml(i);
        AttributeSet attrs = Xml.asAttributeSet(xml);
        int type;
        // skip ahead to the first start tag or the end of the document
        while (true) {
            type = xml.next();
            if (type == XmlPullParser.START_TAG || type == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        // A document with no elements reaches END_DOCUMENT first, and this check rejects it.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        String name = xml.getName();
        if (!name.equals("gradient")) {
            if (name.equals("selector")) {
                ColorStateList colorStateList = ColorStateLists.inflate(resources, xml, attrs, theme);
                // The value slot is left null, which isStatefulColor relies on to tell this form
                // apart.
                return new LevelRepository(null, colorStateList, colorStateList.getDefaultColor());
            }
            throw new XmlPullParserException(xml.getPositionDescription() + ": unsupported complex color tag " + name);
        }
        if (name.equals("gradient")) {
            TypedArray gradientAttrs = TypedArrays.obtain(resources, theme, attrs, Styleables.gradientColor);
            // Each attribute is read only when it is present in the XML and is 0 otherwise, so an
            // omitted end point defaults to the origin.
            float startX = TypedArrays.hasAttribute(xml, "startX") ? gradientAttrs.getFloat(8, 0.0f) : 0.0f;
            float startY = TypedArrays.hasAttribute(xml, "startY") ? gradientAttrs.getFloat(9, 0.0f) : 0.0f;
            float endX = TypedArrays.hasAttribute(xml, "endX") ? gradientAttrs.getFloat(10, 0.0f) : 0.0f;
            float endY = TypedArrays.hasAttribute(xml, "endY") ? gradientAttrs.getFloat(11, 0.0f) : 0.0f;
            float centerX = TypedArrays.hasAttribute(xml, "centerX") ? gradientAttrs.getFloat(3, 0.0f) : 0.0f;
            float centerY = TypedArrays.hasAttribute(xml, "centerY") ? gradientAttrs.getFloat(4, 0.0f) : 0.0f;
            int gradientType = TypedArrays.hasAttribute(xml, "type") ? gradientAttrs.getInt(2, 0) : 0;
            int startColor = TypedArrays.hasAttribute(xml, "startColor") ? gradientAttrs.getColor(0, 0) : 0;
            boolean hasCenterColor = TypedArrays.hasAttribute(xml, "centerColor");
            int centerColor = TypedArrays.hasAttribute(xml, "centerColor") ? gradientAttrs.getColor(7, 0) : 0;
            int endColor = TypedArrays.hasAttribute(xml, "endColor") ? gradientAttrs.getColor(1, 0) : 0;
            int tileModeValue = TypedArrays.hasAttribute(xml, "tileMode") ? gradientAttrs.getInt(6, 0) : 0;
            float gradientRadius = TypedArrays.hasAttribute(xml, "gradientRadius") ? gradientAttrs.getFloat(5, 0.0f) : 0.0f;
            // Recycling returns the typed array to its pool, so it must not be read after this.
            gradientAttrs.recycle();
            // Children of the gradient sit one level deeper. The loop ends at the first end tag
            // above that depth, which is the gradient's own closing tag, or at the end of the
            // document.
            int innerDepth = xml.getDepth() + 1;
            ArrayList offsets = new ArrayList(20);
            ArrayList colors = new ArrayList(20);
            // collect the <item> children of the gradient
            while (true) {
                int next = xml.next();
                if (next != XmlPullParser.END_DOCUMENT) {
                    int depth = xml.getDepth();
                    if (depth >= innerDepth || next != XmlPullParser.END_TAG) {
                        // Only item elements that are direct children count; anything nested
                        // deeper is skipped. Each item must carry both a color and an offset.
                        if (next == XmlPullParser.START_TAG && depth <= innerDepth && xml.getName().equals("item")) {
                            TypedArray itemAttrs = TypedArrays.obtain(resources, theme, attrs, Styleables.gradientColorItem);
                            boolean hasColor = itemAttrs.hasValue(0);
                            boolean hasOffset = itemAttrs.hasValue(1);
                            if (!hasColor || !hasOffset) {
                                throw new XmlPullParserException(xml.getPositionDescription() + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                            }
                            int itemColor = itemAttrs.getColor(0, 0);
                            float itemOffset = itemAttrs.getFloat(1, 0.0f);
                            itemAttrs.recycle();
                            colors.add(Integer.valueOf(itemColor));
                            offsets.add(Float.valueOf(itemOffset));
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            // Explicit items take precedence over the start, center and end colors. With no items,
            // two stops are built from start and end, or three when centerColor was present in the
            // XML.
            ColorStops colorStops = colors.size() > 0 ? new ColorStops(colors, offsets) : null;
            if (colorStops == null) {
                colorStops = hasCenterColor ? new ColorStops(startColor, centerColor, endColor) : new ColorStops(startColor, endColor);
            }
            Shader shader;
            // Type 1 builds a radial gradient, 2 a sweep gradient and any other value a linear
            // one.
            if (gradientType != 1) {
                if (gradientType != 2) {
                    // Tile mode 1 gives REPEAT, 2 gives MIRROR and anything else gives CLAMP.
                    // Sweep gradients take no tile mode.
                    Shader.TileMode tileMode = Shader.TileMode.CLAMP;
                    if (tileModeValue == 1) {
                        tileMode = Shader.TileMode.REPEAT;
                    } else if (tileModeValue == 2) {
                        tileMode = Shader.TileMode.MIRROR;
                    }
                    shader = new LinearGradient(startX, startY, endX, endY, colorStops.colors, colorStops.offsets, tileMode);
                } else {
                    shader = new SweepGradient(centerX, centerY, colorStops.colors, colorStops.offsets);
                }
            } else {
                // A radial gradient needs a positive radius, so a missing or zero gradientRadius
                // fails here.
                if (gradientRadius <= 0.0f) {
                    throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
                }
                Shader.TileMode tileMode2 = Shader.TileMode.CLAMP;
                if (tileModeValue == 1) {
                    tileMode2 = Shader.TileMode.REPEAT;
                } else if (tileModeValue == 2) {
                    tileMode2 = Shader.TileMode.MIRROR;
                }
                shader = new RadialGradient(centerX, centerY, gradientRadius, colorStops.colors, colorStops.offsets, tileMode2);
            }
            // The gradient form keeps the shader in value, with a null fallback and type 0.
            return new LevelRepository(shader, null, 0);
        }
        throw new XmlPullParserException(xml.getPositionDescription() + ": invalid gradient color tag " + name);
    }

    /**
     * Builds a boolean flag keyed by the given name. Type 1 makes getValue read it with
     * getBoolean, using the second argument as the default.
     */
    public static LevelRepository ofBoolean(final String value, final boolean b) {
        return new LevelRepository(value, Boolean.valueOf(b), 1);
    }

    /**
     * Type 4 makes getValue read the key with getString, using the second argument as the default.
     */
    public static LevelRepository ofStrings(final String s, final String s2) {
        return new LevelRepository(s, s2, 4);
    }

    /**
     * Builds one IntPair, so type is 0. It then creates 59 entries, and LevelData.configs must
     * hold at least 59 strings of at least 3 chars, or an exception is thrown. For "X07a", levelCode
     * is "X07" and title is "07".
     */
    public LevelRepository(BaseActivity baseActivity) {
        this.fallback = new ArrayList<LevelEntry>();
        this.value = new ArrayList<IntPair>();
        baseActivity.getString(2131689519);
        IntPair pair = new IntPair();
        pair.second = 2131165328;
        pair.third = 2131165329;
        ((ArrayList<IntPair>) this.value).add(pair);
        // Every entry below is given this group, so findIndicesByGroup with this value returns all
        // 59 indices.
        this.type = ((ArrayList<IntPair>) this.value).size() - 1;
        for (int i = 0; i < 59; i++) {
            String[] configs = LevelData.configs;
            String levelCode = configs[i].substring(0, 3);
            String title = configs[i].substring(1, 3);
            int group = this.type;
            LevelEntry levelEntry = new LevelEntry(title, levelCode);
            // The group is the pair's index, and the icon the pair's second value.
            levelEntry.group = group;
            levelEntry.iconResId = ((ArrayList<IntPair>) this.value).get(group).second;
            ((ArrayList<LevelEntry>) this.fallback).add(levelEntry);
            // The index matches the entry's position in the list, so it equals the argument
            // getItem takes for it.
            levelEntry.index = ((ArrayList<LevelEntry>) this.fallback).size() - 1;
        }
    }

    /**
     * Refreshes each entry's stored progress from the activity, in list order.
     */
    public void loadProgress(HighScoresActivity activity) {
        for(int i = 0; i < ((ArrayList<LevelEntry>) this.fallback).size(); i++) {
            ((ArrayList<LevelEntry>) this.fallback).get(i).progress.load(activity);
        }
    }

    /**
     * Returns true only for the selector form, and only when its color list changes with view
     * state. Gradients and level lists give false.
     */
    public boolean isStatefulColor() {
        if (this.value == null) {
            ColorStateList colorStateList = (ColorStateList) this.fallback;
            if (colorStateList != null && colorStateList.isStateful()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads progress for every level in group i and turns the summed rankings of won levels into a
     * percentage. Levels not won count in the divisor but add nothing to the total. With three
     * levels, ranked 5 and 4 plus one not won, the total is 9 and the percent is 900 / 15 = 60.
     */
    public int computeScore(BaseActivity baseActivity, int i) {
        int count;
        int[] indices;
        LevelEntry item;
        indices = findIndicesByGroup(i);
        int total = 0;
        count = 0;
        for (int index : indices) {
            item = getItem(index);
            count++;
            item.progress.load(baseActivity);
            if (item.progress.won) {
                total += item.progress.ranking;
            }
        }
        // A group with no levels returns 0, which avoids dividing by zero.
        if (count == 0) {
            return 0;
        }
        // percentage of the maximum of five points per level
        float percent = (float) (total * 100) / (count * 5);
        // Values of 99.5 and above become 100. Anything lower is truncated, so 93.33 gives 93.
        return percent < 99.5f ? (int) percent : 100;
    }

    /**
     * Makes two passes over the list. The first counts matches to size the array, and the second
     * fills it with their indices in list order. When nothing matches, it returns an empty array.
     */
    public int[] findIndicesByGroup(int i) {
        int count;
        count = 0;
        for (int index = 0; index < ((ArrayList<LevelEntry>) this.fallback).size(); index++) {
            LevelEntry item = getItem(index);
            int group = item.group;
            if (group == i) {
                count++;
            }
        }
        if (count == 0) {
            return new int[0];
        }
        int[] indices = new int[count];
        int filled = 0;
        for (int index2 = 0; index2 < ((ArrayList<LevelEntry>) this.fallback).size(); index2++) {
            LevelEntry item2 = getItem(index2);
            int group2 = item2.group;
            if (group2 == i) {
                indices[filled] = index2;
                filled++;
                // Stops as soon as every counted slot is filled, skipping the rest of the list.
                if (filled >= count) {
                    return indices;
                }
            }
        }
        return indices;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    public LevelEntry getItem(int i) {
        return ((ArrayList<LevelEntry>) this.fallback).get(i);
    }

    /**
     * Reads this flag from the shared preferences holder, using value as the key and fallback as
     * the default.
     */
    public Object getValue() {
        PrefsHolder prefsHolder = FlagStore.prefs.get();
        Object obj = this.fallback;
        if (prefsHolder == null) {
            if (FlagStore.loader.get() != null) {
                throw new ClassCastException();
            }
            return obj;
        }
        String str = (String) this.value;
        SharedPreferences sharedPreferences = prefsHolder.prefs;
        // Type 1 becomes 0 here, so the branches below use 0 for boolean, 1 for long, 2 for double
        // and anything else for string.
        int i = this.type - 1;
        Object result = sharedPreferences;
        // a stored value of another type falls back to the int or string form
        if (i != 0) {
            if (i == 1) {
                long longValue = ((Long) obj).longValue();
                try {
                    result = sharedPreferences.getLong(str, longValue);
                } catch (ClassCastException e) {
                    result = Long.valueOf(sharedPreferences.getInt(str, (int) longValue));
                }
            } else if (i != 2) {
                return sharedPreferences.getString(str, (String) obj);
            } else {
                // Doubles are read from preferences as floats, so any precision beyond float is
                // lost. If the key holds a string instead, it is parsed with Double.valueOf, which
                // throws NumberFormatException on non-numeric text.
                double doubleValue = (Double) obj;
                try {
                    result = Double.valueOf(sharedPreferences.getFloat(str, (float) doubleValue));
                } catch (ClassCastException e) {
                    result = Double.valueOf(sharedPreferences.getString(str, String.valueOf(doubleValue)));
                }
            }
        } else {
            boolean booleanValue = (Boolean) obj;
            try {
                result = sharedPreferences.getBoolean(str, booleanValue);
            } catch (ClassCastException e) {
                // A boolean stored as a string is parsed, and any text other than true, ignoring
                // case, gives false.
                result = Boolean.valueOf(sharedPreferences.getString(str, String.valueOf(booleanValue)));
            }
        }
        return result;
    }
}
