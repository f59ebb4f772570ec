/*
 * Mutable numeric settings with no behaviour: health fields default to 100 and lives to 3, and
 * every other counter starts at 0.
 */
package app.level;

public final class Tuning {
    public int maxHealth = 100;
    public int startHealth = 100;
    public int lives = 3;
    public int combo = 0;
    public int streak = 0;
    public int bonusPoints = 0;
    public int multiplier = 0;
    public int hintCount = 0;
    public int shieldCount = 0;
    public int coins = 0;
    public int energy = 0;
    public int cooldown = 0;
    public int ammo = 0;
    public int rage = 0;
    public int luck = 0;
    public int rewards = 0;
}
