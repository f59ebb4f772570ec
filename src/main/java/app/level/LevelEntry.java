/*
 * Holds one level's title, code and display fields, and starts a fresh LevelProgress keyed by the
 * same code.
 */
package app.level;

public final class LevelEntry {
    public final String title;
    public final String levelCode;
    public final LevelProgress progress;
    public int iconResId;
    public int group;
    public int stars;
    public int index;

    public LevelEntry(String title, String levelCode) {
        this.title = title;
        this.levelCode = levelCode;
        progress = new LevelProgress(levelCode);
    }
}
