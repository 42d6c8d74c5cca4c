/*
 * Sets the reader window's brightness and reads the system's brightness mode and level. The window
 * setting affects only this activity and leaves the system setting unchanged.
 */
package com.dallalin.bookreader.core.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The reader window's brightness and the system's brightness settings.
 */
public class ScreenUtils {

    /**
     * The window follows the system brightness.
     */
    public static void setAutoBrightness(Activity activity) {
        // The override-none value removes the window's own brightness, so the system brightness
        // applies again.
        applyWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    /**
     * @param brightness 0 to 255, as the system setting counts it.
     */
    public static void setBrightness(Activity activity, int brightness) {
        // Scales the value to the window's 0-to-1 range: 128 gives about 0.5 and 255 gives 1.0.
        applyWindowBrightness(activity, brightness / 255f);
    }

    private static void applyWindowBrightness(Activity activity, float brightness) {
        // The changed attributes only take effect once they are set back on the window.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }

    public static boolean isAutoBrightness(Context context) {
        // A device without the mode setting counts as manual.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /**
     * The system brightness, 0 to 255.
     */
    public static int getScreenBrightness(Context context) {
        // 128 is used when the setting cannot be read.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }
}
