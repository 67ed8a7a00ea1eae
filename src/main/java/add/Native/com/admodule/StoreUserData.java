/*
 * Reads and writes typed values in one private SharedPreferences file. The file name is the
 * package name with dots replaced by underscores and lowercased, so com.Example.App gives
 * com_example_app. AddShow keeps the login token here under HEADER_TOKEN. Each accessor reopens
 * the preferences, and writes use apply, so they are saved asynchronously.
 */
package add.Native.com.admodule;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreUserData {

    /**
     * Static and reassigned by every constructor, so all instances in one app use the same file
     * name.
     */
    public static String APP_KEY;
    private SharedPreferences pref = null;

    private Context parentActivity;

    public StoreUserData(Context parentActivity)
    {
        this.parentActivity = parentActivity;
        APP_KEY = parentActivity.getPackageName().replaceAll("\\.", "_").toLowerCase();
    }

    public void setString(String key, String value)
    {
        {
            pref = parentActivity.getSharedPreferences(APP_KEY, 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public String getString(String key)
    {
        pref = parentActivity.getSharedPreferences(APP_KEY, 0);

        return pref.getString(key, "");
    }

    /**
     * Doubles are stored as strings, so 2.5 becomes "2.5", and getDouble reads them back with
     * parseDouble.
     */
    public void setDouble(String key, double value)
    {
        {
            pref = parentActivity.getSharedPreferences(APP_KEY, 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, "" + value);
            editor.apply();
        }
    }

    /**
     * Returns null when the key is absent or holds an empty string. A stored non-numeric string
     * makes parseDouble throw NumberFormatException.
     */
    public Double getDouble(String key)
    {
        pref = parentActivity.getSharedPreferences(APP_KEY, 0);
        Double value = null;

        if(pref.getString(key, "").length() > 0)
            value = Double.parseDouble(pref.getString(key, ""));

        return value;
    }

    public void setBoolean(String key, boolean value)
    {
        {
            pref = parentActivity.getSharedPreferences(APP_KEY, 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * A missing key reads as false here, and as 0 in getInt.
     */
    public boolean getBoolean(String key)
    {
        pref = parentActivity.getSharedPreferences(APP_KEY, 0);

        return pref.getBoolean(key, false);
    }

    public void setInt(String key, int value)
    {
        {
            pref = parentActivity.getSharedPreferences(APP_KEY, 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }
    public int getInt(String key)
    {
        pref = parentActivity.getSharedPreferences(APP_KEY, 0);

        return pref.getInt(key, 0);
    }

    public boolean is_exist(String key)
    {
        pref = parentActivity.getSharedPreferences(APP_KEY, 0);

        return pref.contains(key);

    }

    /**
     * Clears every key in this app's file through the given context rather than the stored one.
     * APP_KEY must already have been set by a constructor.
     */
    public void clearData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(APP_KEY, 0);
        preferences.edit().clear().apply();
    }
}
