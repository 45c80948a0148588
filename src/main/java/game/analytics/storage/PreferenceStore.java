package game.analytics.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String key-value store in a preferences file of its own, named from a prefix, so its values
 * are kept apart from the application's default shared preferences.
 */
public class PreferenceStore {
	private final SharedPreferences preferences;

	/**
	 * @param prefix     names the store's preferences file
	 * @param context    any context of the application
	 */
	public PreferenceStore(String prefix, Context context) {
		// The prefix comes first: prefix "ga_" gives the file "ga_PreferenceStore". Stores built
		// with the same prefix share one file.
		preferences = context.getSharedPreferences(prefix + "PreferenceStore", Context.MODE_PRIVATE);
	}

	/**
	 * @param key    the value's key
	 * @return the stored value, or null when there is none
	 */
	public String get(String key) {
		return preferences.getString(key, null);
	}

	/**
	 * Store a value, written to disk before this returns.
	 * @param key      the value's key
	 * @param value    the value; null removes the key
	 */
	public void put(String key, String value) {
		// commit() blocks the caller until the write is done.
		preferences.edit().putString(key, value).commit();
	}
}
