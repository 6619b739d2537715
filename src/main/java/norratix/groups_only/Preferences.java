/*
 * Keeps the app's persistent settings and registration state as key/value pairs in one private
 * SharedPreferences file named by PREFS, read and written through static accessors that each fetch
 * the application context from App.getAppContext(). Every setter opens a fresh editor and calls
 * commit(), which writes synchronously and returns whether the write reached storage. Every getter
 * supplies its own default for a missing key. The registration screens store the phone and nick
 * here through UserData, and clearPrefs wipes the whole file at once.
 */
package norratix.groups_only;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	/**
	 * Spelled out literally rather than built from PREFS_PREFIX, but the resulting keys carry the
	 * same prefix as the others.
	 */
	public final static String USER_ID = "norratix.groups_only.user_id";
	public final static String USER_CONTACT_ID = "norratix.groups_only.user_contact_id";
	/**
	 * Name of the SharedPreferences file behind every accessor. Changing it makes every stored
	 * value look missing, so each getter falls back to its default, for example
	 * getRegulationsAccepted gives false and getUserId gives "".
	 */
	private final static String PREFS = "norratix.groups_only.prefs_new4";
	/**
	 * Prefix for the keys below, so all of them share one namespace inside the file.
	 */
	private final static String PREFS_PREFIX = "norratix.groups_only.";
	private final static String PREFS_PREFIX_V = PREFS_PREFIX + "voivodships.";
	public static final String USER_PHONE = PREFS_PREFIX + "user_phone";
	public static final String USER_NICK = PREFS_PREFIX + "user_nick";
	public final static String USER_SURNAME = PREFS_PREFIX + "user_surname";
	public final static String USER_NAME = PREFS_PREFIX + "user_name";
	public final static String USER_EMAIL = PREFS_PREFIX + "user_email";
	/**
	 * Byte counts are stored exactly as callers pass them; this class does no arithmetic on them.
	 */
	public final static String TRAFFIC_SENT_BASE = PREFS_PREFIX + "traffic_sent_base";
	public final static String TRAFFIC_RECV_BASE = PREFS_PREFIX + "traffic_recv_base";
	public final static String PROCESSING_ALLOWED = PREFS_PREFIX + "processing_allowed";
	public final static String ALARMS_ALLOWED = PREFS_PREFIX + "alarms_allowed";
	public final static String COMMERCIAL_MSGS = PREFS_PREFIX + "commercial_msgs";
	public final static String DIRECT_COMMUNICATION = PREFS_PREFIX + "direct_communication";
	public final static String REGULATIONS_IS_NEW = PREFS_PREFIX + "regulations_is_new";
	public final static String REGULATIONS_TIMESTAMP = PREFS_PREFIX + "regulations_timestamp";
	public final static String REGULATIONS_DEADLINE_TIMESTAMP = PREFS_PREFIX + "regulations_deadline_timestamp";
	public final static String REGULATIONS_ACCEPTED = PREFS_PREFIX + "regulations_accepted";
	// kiedy ostatnio pobrano regulamin
	public final static String REGULATIONS_GET_TIMESTAMP = PREFS_PREFIX + "regulations_get_timestamp";
	public final static String REGULATIONS_URL = PREFS_PREFIX + "regulations_url";
	public final static String REGISTER_TEXT = PREFS_PREFIX + "register_text";
	public static final String GPS_ENABLED = PREFS_PREFIX + "gps_enabled";
	public static final String DELETE_OLD_MESSAGES_POS = PREFS_PREFIX + "delete_old_messages_pos";
	public static final String DELETE_OLD_MESSAGES_TIME = PREFS_PREFIX + "delete_old_messages_time";
	
	/**
	 * Reads false until setGPSStatus has stored a value.
	 */
	public static boolean getGPSStatus() {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getBoolean(GPS_ENABLED, false);
	}
	
	/**
	 * Returns the commit() result, so false means the new status was not persisted.
	 */
	public static boolean setGPSStatus(boolean status) {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean(GPS_ENABLED, status).commit();
	}
	
	/**
	 * Gives 0 when no timestamp has been stored, so 0 stands for "never set".
	 */
	public static long getRegulationsTimestamp() {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(
				REGULATIONS_TIMESTAMP, 0);
	}

	public static boolean setRegulationsTimestamp(long timestamp) {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putLong(REGULATIONS_TIMESTAMP, timestamp).commit();
	}
	
	/**
	 * Oznacza regulamin jako nowy (ostatnio zweryfikowany) lub stary (ostatnio
	 * nie zweryfikowany)
	 */
	public static boolean setRegulationsIsNew(boolean isNew) {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean(REGULATIONS_IS_NEW, isNew).commit();
	}
	
	/**
	 * Defaults to true, unlike the other flags, so a fresh install or a cleared file reports the
	 * regulations as new.
	 */
	public static boolean getRegulationsIsNew() {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(
				REGULATIONS_IS_NEW, true);
	}

	public static boolean setRegulationsAccepted(boolean accepted) {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean(REGULATIONS_ACCEPTED, accepted).commit();
	}
	
	/**
	 * Defaults to false, so the regulations count as not accepted until
	 * setRegulationsAccepted(true) is committed.
	 */
	public static boolean getRegulationsAccepted() {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(
				REGULATIONS_ACCEPTED, false);
	}

	public static long getRegulationsGetTimestamp() {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(
				REGULATIONS_GET_TIMESTAMP, 0);
	}

	public static boolean setRegulationsGetTimestamp(long timestamp) {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putLong(REGULATIONS_GET_TIMESTAMP, timestamp).commit();
	}

	public static long getRegulationsDeadlineTimestamp() {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(
				REGULATIONS_DEADLINE_TIMESTAMP, 0);
	}

	public static boolean setRegulationsDeadlineTimestamp(long timestamp) {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putLong(REGULATIONS_DEADLINE_TIMESTAMP, timestamp).commit();
	}

	/**
	 * Gives "" when no URL has been stored.
	 */
	public static String getRegulationsUrl() {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(
				REGULATIONS_URL, "");
	}

	public static boolean setRegisterText(String text) {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(REGISTER_TEXT, text).commit();
	}

	/**
	 * Falls back to "Witaj!" when no text is stored, and RegisterWaitActivity shows that fallback
	 * directly.
	 */
	public static String getRegisterText() {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(
				REGISTER_TEXT, "Witaj!");
	}

	public static boolean setRegulationsUrl(String url) {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(REGULATIONS_URL, url).commit();
	}
	
	/**
	 * Loads only phone and nick. A missing key yields "", so after setUserData(null) both fields
	 * come back as empty strings.
	 */
	public static UserData getUserData() {
		SharedPreferences prefs = App.getAppContext().getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		UserData userData = new UserData();

		userData.phone = prefs.getString(USER_PHONE, "");
		userData.nick = prefs.getString(USER_NICK, "");

		return userData;
	}

	/**
	 * With null, both keys are removed in one commit. Otherwise nick and phone are written in one
	 * commit, so the two are persisted or lost together.
	 */
	public static boolean setUserData(UserData data) {
		SharedPreferences.Editor e = App.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();

		if (data == null) {
			return e.remove(USER_NICK).remove(USER_PHONE).commit();
		} else {
			return e.putString(USER_NICK, data.nick).putString(USER_PHONE, data.phone).commit();
		}
	}

	public static boolean hasDirectCommunication() {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(
				DIRECT_COMMUNICATION, false);
	}

	public static boolean hasAlarmsAllowed() {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(
				ALARMS_ALLOWED, false);
	}

	public static boolean hasCommercialMsgsAllowed() {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(
				COMMERCIAL_MSGS, false);
	}

	public static boolean hasProcessingAllowed() {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(
				PROCESSING_ALLOWED, false);
	}

	public static boolean setDirectCommunication(boolean directComm) {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean(DIRECT_COMMUNICATION, directComm).commit();
	}

	public static boolean setAlarmsAllowed(boolean allowed) {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean(ALARMS_ALLOWED, allowed).commit();
	}

	public static boolean setCommercialMsgsAllowed(boolean allowed) {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean(COMMERCIAL_MSGS, allowed).commit();
	}

	public static boolean setProcessingAllowed(boolean allowed) {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean(PROCESSING_ALLOWED, allowed).commit();
	}

	public static boolean setTrafficSent(long bytes) {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putLong(TRAFFIC_SENT_BASE, bytes).commit();
	}

	public static long getTrafficSent() {
		Context context = App.getAppContext();

		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(
				TRAFFIC_SENT_BASE, 0);
	}

	public static boolean setTrafficRecv(long bytes) {
		Context context = App.getAppContext();

		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putLong(TRAFFIC_RECV_BASE, bytes).commit();
	}

	public static long getTrafficRecv() {
		Context context = App.getAppContext();

		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(
				TRAFFIC_RECV_BASE, 0);
	}

	/**
	 * RegisterWaitActivity resets this to "" on retry, which equals the getter's default, so an id
	 * cleared that way reads the same as one never set.
	 */
	public static boolean setUserId(String userId) {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(USER_ID, userId).commit();
	}

	public static String getUserId() {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(
				USER_ID, "");
	}
	
	public static boolean setUserContactId(String userContactId) {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(USER_CONTACT_ID, userContactId).commit();
	}

	public static String getUserContactId() {
		Context context = App.getAppContext();
		
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(
				USER_CONTACT_ID, "");
	}

	/**
	 * Position and time go through one editor and one commit, so both values are stored together.
	 */
	public static boolean setDeleteOldMsgPosAndTime(int position, long time) {
		Context context = App.getAppContext();

		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt(DELETE_OLD_MESSAGES_POS, position)
				.putLong(DELETE_OLD_MESSAGES_TIME, time).commit();
	}

	/**
	 * Gives 0 when no position has been saved; getDeleteOldMsgTime likewise gives 0.
	 */
	public static int getDeleteOldMsgPos() {
		Context context = App.getAppContext();

		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(
				DELETE_OLD_MESSAGES_POS, 0);
	}

	public static long getDeleteOldMsgTime() {
		Context context = App.getAppContext();

		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(
				DELETE_OLD_MESSAGES_TIME, 0);
	}

	/**
	 * Removes every key in the file, including user ids and consent flags. Afterwards each getter
	 * returns its default, for example getRegulationsIsNew gives true and getRegisterText gives
	 * "Witaj!".
	 */
	public static boolean clearPrefs() {
		Context context = App.getAppContext();

		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear()
				.commit();
	}
	
	/**
	 * Carries phone and nick between the registration form, Preferences and the register request.
	 * Both fields start as "".
	 */
	public static class UserData {
		public String phone = "";
		public String nick = "";
	}
}
