package game.device.id;

import java.util.UUID;

/**
 * Builds one device identity from the device's ids.
 */
public class IdHelper {
	/**
	 * Join the ids that are present with "-". For example, ("a", "b") gives "a-b" and (null, "b")
	 * gives "b". Without either id, a random UUID is returned, so each call then gives a new
	 * identity.
	 * @param advertisingId    the advertising id, may be null
	 * @param androidId        the Android id, may be null
	 * @return the combined identity
	 */
	public static String combine(String advertisingId, String androidId) {
		// Checked first, so when both are present the joined form is returned, not either alone.
		if (advertisingId != null && androidId != null) {
			return advertisingId + "-" + androidId;
		}
		if (advertisingId != null) {
			return advertisingId;
		}
		if (androidId != null) {
			return androidId;
		}
		// Not stored here: callers that need one identity across calls must keep the result.
		return UUID.randomUUID().toString();
	}
}
