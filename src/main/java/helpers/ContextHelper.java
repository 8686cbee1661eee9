package helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The app's settings, in one preference file of their own (logout clears "Users", not this):
 * the server's base URL, the setup state, the FCM token and the small values screens keep.
 */
public class ContextHelper {

    private final SharedPreferences prefs;

    public ContextHelper(Context context) {
        // The application context keeps the helper from holding on to an activity; every instance
        // reads and writes the same file.
        prefs = context.getApplicationContext().getSharedPreferences("ClaraSettings", Context.MODE_PRIVATE);
    }

    /**
     * An unset key returns the default given here, never null, so callers need no null check.
     */
    public String getValue(String key) {
        return prefs.getString(key, "");
    }

    public void setValue(String key, String value) {
        // apply() writes to disk in the background, but a read straight after already sees the new
        // value.
        prefs.edit().putString(key, value).apply();
    }

    /** The school server's address, ending in "/". */
    public String getBaseUrl() {
        return getValue("base_url");
    }

    public void setBaseUrl(String baseUrl) {
        setValue("base_url", baseUrl);
    }

    /** "1" once the base URL is set up for good; SplashActivity sets the defaults otherwise. */
    public String getSetupState() {
        return getValue("setup_state");
    }

    public void setSetupState(String state) {
        setValue("setup_state", state);
    }

    public String packageName() {
        return getValue("package_name");
    }

    public void setPackageName(String packageName) {
        setValue("package_name", packageName);
    }

    public String getGcmId() {
        return getValue("gcm_id");
    }

    public void setGcmId(String gcmId) {
        setValue("gcm_id", gcmId);
    }

    /** A refreshed token that the server has not confirmed yet. */
    public String getNewGcmId() {
        return getValue("new_gcm_id");
    }

    public void setNewGcmId(String gcmId) {
        setValue("new_gcm_id", gcmId);
    }

    public String getDebugMode() {
        return getValue("debug_mode");
    }

    public void setAudioFilePath(String path) {
        setValue("audio_file_path", path);
    }

    public String getLatitude() {
        return getValue("latitude");
    }

    public void setLatitude(String latitude) {
        setValue("latitude", latitude);
    }

    public String getLongitude() {
        return getValue("longitude");
    }

    public void setLongitude(String longitude) {
        setValue("longitude", longitude);
    }

    /** The bus tracker's live-info address (vehicle type 2); the tracker's own unless set. */
    public String getTrackerUrl() {
        // This is the only key with a default of its own, so it reads the preferences directly
        // instead of going through getValue.
        return prefs.getString("tracker_url", "http://track.glovision.co/API/VehicleLiveInfo/");
    }

    public void setTrackerUrl(String trackerUrl) {
        setValue("tracker_url", trackerUrl);
    }

    public void setSubjectName(String subjectName) {
        setValue("subject_name", subjectName);
    }

    public void setSubjectId(String subjectId) {
        setValue("subject_id", subjectId);
    }

    public void setAssignmentId(String assignmentId) {
        setValue("assignment_id", assignmentId);
    }

    /** "HH:mm:ss" → "hh:mm a"; the text as it came when it is not a time. */
    public static String formatTime(String time) {
        // Example: "14:05:00" becomes "02:05 PM". Locale.ENGLISH keeps the AM/PM marker in English
        // whatever the device language. A null or unparsable text ends in the catch and comes back
        // unchanged. New formatters are made on each call because SimpleDateFormat is not
        // thread-safe.
        try {
            return new SimpleDateFormat("hh:mm a", Locale.ENGLISH)
                    .format(new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(time));
        } catch (Exception e) {
            return time;
        }
    }
}
