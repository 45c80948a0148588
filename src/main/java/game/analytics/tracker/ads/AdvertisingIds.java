package game.analytics.tracker.ads;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads the advertising id from Google Play services when the app includes them.
 */
public class AdvertisingIds {
	/**
	 * Look up the advertising id. Play services are found by class name so the app runs without
	 * them. The lookup blocks, so it must not run on the main thread.
	 * @param context    any context of the application
	 * @return the advertising info, or null when Play services are absent or the lookup fails
	 */
	public static AdvertisingInfo getInfo(Context context) {
		try {
			// A missing class throws ClassNotFoundException; LinkageError covers a class that is
			// present but cannot be loaded.
			Class<?> clientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			Method getInfoMethod = clientClass.getMethod("getAdvertisingIdInfo", Context.class);
			// null receiver, because getAdvertisingIdInfo is static.
			Object info = getInfoMethod.invoke(null, context);
			Method getIdMethod = info.getClass().getMethod("getId");
			// The id itself can be null even when the lookup succeeds.
			return new AdvertisingInfo((String)getIdMethod.invoke(info));
		} catch (ClassNotFoundException e) {
		} catch (LinkageError e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
			// Only a failure thrown inside the lookup is printed; the other catches are empty, and
			// every one ends at return null.
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
		}
		return null;
	}

	/**
	 * The advertising info of the device.
	 */
	public static class AdvertisingInfo {
		private final String id;

		AdvertisingInfo(String id) {
			this.id = id;
		}

		/**
		 * @return the advertising id, may be null
		 */
		public String getId() {
			return id;
		}
	}
}
