/*
 * Reports whether the device runs Android 12 or an Android 12 preview. When the class is first
 * loaded on API 30 or later, it registers a fixed set of values with the shared CompatRegistry
 * instance.
 */
package app.compat;

import android.os.Build;

import java.util.Locale;

public abstract class BuildCompat {

	// Android 12 (API 31) or later, or an API 30 preview build whose codename is "S" or later.
	public static final boolean isAtLeastAndroidS( ) {
		int sdkInt = Build.VERSION.SDK_INT;
		if ( sdkInt < 31 ) {
			if ( sdkInt >= 30 ) {
				String codename = Build.VERSION.CODENAME;
				if ( !"REL".equals( codename ) ) {
					Locale locale = Locale.ROOT;
					String upperCodename = codename.toUpperCase( locale );
					String upperS = "S".toUpperCase( locale );
					// Codenames compare as strings, so a preview codename of "S" or "T" passes and
					// "R" does not.
					if ( upperCodename.compareTo( upperS ) >= 0 ) {
						return true;
					}
				}
			}
			return false;
		}
		return true;
	}

	static {
		int sdkInt = Build.VERSION.SDK_INT;
		CompatRegistry compatRegistry = CompatRegistry.instance;
		if ( sdkInt >= 30 ) {
			compatRegistry.register( 30 );
		}
		if ( sdkInt >= 30 ) {
			compatRegistry.register( 31 );
		}
		if ( sdkInt >= 30 ) {
			compatRegistry.register( 33 );
		}
		if ( sdkInt >= 30 ) {
			compatRegistry.register( 1000000 );
		}
	}
}
