package aboard.and.baduk;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Strings kept in the app's SharedPreferences, such as the saved login ID and PW.
 */
public class SharedPreference
{
	public static String getSharedPreference(Context context, String key)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static void putSharedPreference(Context context, String key, String value)
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
