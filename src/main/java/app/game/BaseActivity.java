package app.game;

import android.app.Activity;

/**
 * The app's base Activity: the Context that screens, sprites and saved progress use.
 */
public class BaseActivity extends Activity {
}
