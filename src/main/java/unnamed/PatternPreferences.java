package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import talvaro.solution.vs.calcvault.R;

/**
 * Helper class for shared preferences
 */
public class PatternPreferences {
    
    /**
     * Get the preferences filename
     * 
     * @return The preferences file name
     */
    public static final String getPrefsName() {
        // Every pattern setting lives in this file. Changing either part of the name orphans
        // values already stored.
        return String.format("%s_%s", "android-lockpattern",
                "a6eedbe5-1cf9-4684-8134-ad4ec9f6a131");
    }
    
    /**
     * Get the shared preferences
     * 
     * @param context
     *            The context to grab the shared preferences from
     * @return The shared preferences
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static SharedPreferences getPrefs(Context context) {
        // Uses the application context so the returned preferences are not tied to the caller's
        // Activity.
        context = context.getApplicationContext();
        return context.getSharedPreferences(PatternPreferences.getPrefsName(),
                Context.MODE_PRIVATE);
    }
    
    /**
     * Preferences that deal with pattern storage
     */
    public static class PatternStorage {
        
        /**
         * Get whether the pattern will be auto-saved in the preferences
         * 
         * @param context
         *            The context
         * @return Whether the pattern will be auto-saved in the preferences
         */
        public static boolean isAutoSaveEnabled(Context context) {
            SharedPreferences prefs = PatternPreferences.getPrefs(context);
            String key = context
                    .getString(R.string.alp_42447968_pkey_sys_auto_save_pattern);
            boolean value = context.getResources()
                    .getBoolean(
                            R.bool.alp_42447968_pkey_sys_auto_save_pattern_default);
            
            // The resource default applies only while the key has never been written.
            return prefs.getBoolean(key, value);
        }
        
        /**
         * Set whether the pattern will be auto-saved in the preferences
         * 
         * @param context
         *            The context
         * @param enabled
         *            Whether to enable auto-saving of the pattern in the
         *            preferences
         */
        public static void setAutoSaveEnabled(Context context, boolean enabled) {
            SharedPreferences prefs = PatternPreferences.getPrefs(context);
            String key = context
                    .getString(R.string.alp_42447968_pkey_sys_auto_save_pattern);
            
            // Save the value
            prefs.edit().putBoolean(key, enabled).commit();
            
            // Check if we're disabling auto-save
            if (!enabled) {
                // Turning auto-save off also erases the stored pattern. A null value removes the
                // key, so getPattern returns null afterwards.
                PatternPreferences.PatternStorage.setPattern(context, null);
            }
        }
        
        /**
         * Get the last entered pattern from the preferences
         * 
         * @param context
         *            The context
         * @return The pattern char array, or null if none could be loaded
         */
        public static char[] getPattern(Context context) {
            SharedPreferences prefs = PatternPreferences.getPrefs(context);
            String key = context.getString(R.string.alp_42447968_pkey_sys_pattern);
            String encoded = prefs.getString(key, null);
            
            // Returns null when the key is absent. Otherwise the stored string is returned exactly
            // as written.
            if (encoded != null) {
                return encoded.toCharArray();
            }
            // We don't have a saved pattern
            return null;
        }
        
        /**
         * Set the given pattern to the preferences
         * 
         * @param context
         *            The context
         * @param pattern
         *            The pattern char array (may be null)
         */
        public static void setPattern(Context context, char[] pattern) {
            SharedPreferences prefs = PatternPreferences.getPrefs(context);
            String key = context.getString(R.string.alp_42447968_pkey_sys_pattern);
            // A null pattern removes the key instead of storing an empty value.
            String value = pattern != null ? new String(pattern) : null;
            
            // Set the pattern
            prefs.edit().putString(key, value).commit();
        }
        
        /**
         * Returns the stored encrypter-class value as chars, or null when the key is absent.
         */
        public static char[] getEncrypterClass(Context context) {
            SharedPreferences prefs = PatternPreferences.getPrefs(context);
            String key = context
                    .getString(R.string.alp_42447968_pkey_sys_encrypter_class);
            
            String encoded = prefs.getString(key, null);
            
            if (encoded != null) {
                return encoded.toCharArray();
            }
            return null;
        }
    }
    
    /**
     * Preferences that deal with display settings
     */
    public static class DisplaySettings {
        
        /**
         * Get whether stealth mode is enabled
         * 
         * @param context
         *            The context to pull the preference from
         * @return Whether stealth mode is enabled
         */
        public static boolean isStealthMode(Context context) {
            SharedPreferences prefs = PatternPreferences.getPrefs(context);
            String key = context
                    .getString(R.string.alp_42447968_pkey_display_stealth_mode);
            boolean value = context.getResources()
                    .getBoolean(
                            R.bool.alp_42447968_pkey_display_stealth_mode_default);
            
            return prefs.getBoolean(key, value);
        }
        
        /**
         * Set whether stealth mode is enabled
         * 
         * @param context
         *            The context to save the preference in
         * @param enabled
         *            Whether stealth mode is enabled
         */
        public static void setStealthMode(Context context, boolean enabled) {
            SharedPreferences prefs = PatternPreferences.getPrefs(context);
            String key = context
                    .getString(R.string.alp_42447968_pkey_display_stealth_mode);
            
            // Set the preference
            prefs.edit().putBoolean(key, enabled).commit();
        }
        
        /**
         * Get the minimum number of dots that must be wired in a new attempt
         * 
         * @param context
         *            The context
         * @return The minimum number of dots that must be wired
         */
        public static int getMinWiredDots(Context context) {
            SharedPreferences prefs = PatternPreferences.getPrefs(context);
            String key = context
                    .getString(R.string.alp_42447968_pkey_display_min_wired_dots);
            int value = context.getResources().getInteger(
                    R.integer.alp_42447968_pkey_display_min_wired_dots_default);
            // Returned unclamped. clampMinWiredDots is the place that bounds it.
            return prefs.getInt(key, value);
        }
        
        /**
         * Clamp the number of wired dots into a range that is valid
         * 
         * @param context
         *            the context
         * @param numDots
         *            The number of minimum dots
         * @return A valid number of minimum dots within the valid minimum dot
         *         range (default will be used if the range is invalid)
         */
        public static int clampMinWiredDots(Context context, int numDots) {
            // Only 1 to 9 is kept. For example, 4 stays 4, while 0 or 10 fall back to the resource
            // default, which is itself not checked.
            return numDots > 0 && numDots <= 9 ? numDots
                    : context
                            .getResources()
                            .getInteger(
                                    R.integer.alp_42447968_pkey_display_min_wired_dots_default);
        }
        
        /**
         * Get the maximum number of retries allowed
         * 
         * @param context
         *            The context
         * @return The maximum number of retries allowed
         */
        public static int getMaxRetries(Context context) {
            SharedPreferences prefs = PatternPreferences.getPrefs(context);
            String key = context
                    .getString(R.string.alp_42447968_pkey_display_max_retries);
            int value = context.getResources().getInteger(
                    R.integer.alp_42447968_pkey_display_max_retries_default);
            
            return prefs.getInt(key, value);
        }
        
        /**
         * Clamp the maximum number of retries into a range that is valid
         * 
         * @param context
         *            The context
         * @param maxRetries
         *            The maximum number of retries allowed
         * @return A valid number of maximum retries within the valid maximum
         *         retry range (default will be used if the range is invalid)
         */
        public static int clampMaxRetries(Context context, int maxRetries) {
            // There is no upper bound. Any positive value is kept, and 0 or negatives fall back to
            // the resource default.
            return maxRetries > 0 ? maxRetries : context.getResources()
                    .getInteger(
                            R.integer.alp_42447968_pkey_display_max_retries_default);
        }
        
        /**
         * Get the number of wired dots to use for the captcha
         * 
         * @param context
         *            The context to grab the preference from
         * @return int The number dots to return
         */
        public static int getCaptchaWiredDots(Context context) {
            SharedPreferences prefs = PatternPreferences.getPrefs(context);
            String key = context
                    .getString(R.string.alp_42447968_pkey_display_captcha_wired_dots);
            int value = context
                    .getResources()
                    .getInteger(
                            R.integer.alp_42447968_pkey_display_captcha_wired_dots_default);
            
            return prefs.getInt(key, value);
        }
        
        /**
         * Clamp the number of captcha wired dots into a range that valid
         * 
         * @param context
         *            The context
         * @param numDots
         *            The number of captcha dots
         * @return A valid number of captcha dots to use (default will be used
         *         if the range is invalid)
         */
        public static int clampCaptchaWiredDots(Context context, int numDots) {
            // Same 1 to 9 rule as clampMinWiredDots. Out-of-range values take the captcha resource
            // default.
            return numDots > 0 && numDots <= 9 ? numDots
                    : context
                            .getResources()
                            .getInteger(
                                    R.integer.alp_42447968_pkey_display_captcha_wired_dots_default);
        }
    }
}
