/*
 * Static accessors that persist small app settings in private SharedPreferences, each getter and
 * setter pair addressing one file and one key, so values survive restarts and any caller with a
 * Context can reach them. Setters write through commit, which finishes the write before returning.
 * Getters return a fixed default when nothing is stored, such as true for first-launch flags, 30
 * for the pause timer and -1 for the wheel count. Most pairs have a file of their own, but the two
 * timestamp pairs share one, and the user list is stored as Gson JSON.
 */
package com.elnobex.phetam.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnobex.phetam.persist.user_details;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreferenceManager {



    /**
     * Stored under key pos in file userdetails, which is a different file from the user_details
     * file that holds the JSON user list.
     */
    public static void setPosition(int pos, Context context) {
        SharedPreferences pref = context.getSharedPreferences("userdetails", 0); // 0 - for private mode
        pref.edit().putInt("pos", pos).commit();
    }

    /**
     * Returns 0 when no position has been saved.
     */
    public static int getPosition(Context context) {
        SharedPreferences pref = context.getSharedPreferences("userdetails", 0);
        return pref.getInt("pos", 0);
    }

    /**
     * Each of the three first-launch flags lives in its own file and key, so saving one leaves the
     * other two untouched.
     */
    public static void saveFirstTimeLaunch1(boolean launch, Context context) {
        SharedPreferences pref = context.getSharedPreferences("launch_one", 0); // 0 - for private mode
        pref.edit().putBoolean("FirstTimeLaunch1", launch).commit();
    }

    /**
     * Defaults to true, so a fresh install reads as a first launch until false is saved.
     */
    public static boolean getFirstTimeLaunch1(Context context) {
        SharedPreferences pref = context.getSharedPreferences("launch_one", 0);
        return pref.getBoolean("FirstTimeLaunch1", true);
    }

    public static void saveFirstTimeLaunch2(boolean launch, Context context) {
        SharedPreferences pref = context.getSharedPreferences("launch_two", 0); // 0 - for private mode
        pref.edit().putBoolean("FirstTimeLaunch2", launch).commit();
    }

    public static boolean getFirstTimeLaunch2(Context context) {
        SharedPreferences pref = context.getSharedPreferences("launch_two", 0);
        return pref.getBoolean("FirstTimeLaunch2", true);
    }

    public static void saveFirstTimeLaunch3(boolean launch, Context context) {
        SharedPreferences pref = context.getSharedPreferences("launch_three", 0); // 0 - for private mode
        pref.edit().putBoolean("FirstTimeLaunch3", launch).commit();
    }

    /**
     * Same default-true rule as the other two first-launch flags.
     */
    public static boolean getFirstTimeLaunch3(Context context) {
        SharedPreferences pref = context.getSharedPreferences("launch_three", 0);
        return pref.getBoolean("FirstTimeLaunch3", true);
    }

    /**
     * Passing null removes the key under the SharedPreferences editor contract, so the getter then
     * falls back to the empty string.
     */
    public static void save_device_ID(String session, Context context) {
        SharedPreferences pref = context.getSharedPreferences("device_ID", 0); // 0 - for private mode
        pref.edit().putString("device_ID", session).commit();
    }

    /**
     * The empty string is the default, so it stands for "nothing saved" as well as for a saved
     * empty value.
     */
    public static String get_device_ID(Context context) {
        SharedPreferences pref = context.getSharedPreferences("device_ID", 0);
        return pref.getString("device_ID", "");
    }

    public static void save_session_value(boolean launch, Context context) {
        SharedPreferences pref = context.getSharedPreferences("session_value", 0); // 0 - for private mode
        pref.edit().putBoolean("session_value", launch).commit();
    }

    /**
     * Defaults to false, unlike the first-launch flags.
     */
    public static boolean get_session_value(Context context) {
        SharedPreferences pref = context.getSharedPreferences("session_value", 0);
        return pref.getBoolean("session_value", false);
    }

    public static void saveSession(String session, Context context) {
        SharedPreferences pref = context.getSharedPreferences("session", 0); // 0 - for private mode
        pref.edit().putString("session", session).commit();
    }

    public static String getSession(Context context) {
        SharedPreferences pref = context.getSharedPreferences("session", 0);
        return pref.getString("session", "");
    }


    /**
     * The file is PauseTimerCount but the key is pause_timer, and the getter must use the same
     * pair to see this value.
     */
    public static void set_PauseTimerCount(int timer, Context context) {
        SharedPreferences pref = context.getSharedPreferences("PauseTimerCount", 0);
        pref.edit().putInt("pause_timer", timer).commit();
    }

    /**
     * Falls back to 30 when nothing has been written.
     */
    public static int get_PauseTimerCount(Context context) {
        SharedPreferences pref = context.getSharedPreferences("PauseTimerCount", 0);
        return pref.getInt("pause_timer", 30);
    }

    public static void set_PauseWheelCount(int pos, Context context) {
        SharedPreferences pref = context.getSharedPreferences("PauseWheelCount", 0);
        pref.edit().putInt("pause_count", pos).commit();
    }

    /**
     * Returns -1 until a value is saved, so a caller can tell an unset count from a stored 0.
     */
    public static int get_PauseWheelCount(Context context) {
        SharedPreferences pref = context.getSharedPreferences("PauseWheelCount", 0);
        return pref.getInt("pause_count", -1);
    }


    public static void save_playing(String session, Context context) {
        SharedPreferences pref = context.getSharedPreferences("playing", 0); // 0 - for private mode
        pref.edit().putString("playing", session).commit();
    }

    public static String get_playing(Context context) {
        SharedPreferences pref = context.getSharedPreferences("playing", 0);
        return pref.getString("playing", "");
    }


    /**
     * Key pos_play inside file Play_count; the getter defaults to 0.
     */
    public static void setPlay_count(int pos, Context context) {
        SharedPreferences pref = context.getSharedPreferences("Play_count", 0); // 0 - for private mode
        pref.edit().putInt("pos_play", pos).commit();
    }

    public static int getPlay_count(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Play_count", 0);
        return pref.getInt("pos_play", 0);
    }


    /**
     * This pair and the Name and Time pairs below are plain string slots, each with its own file,
     * and each getter returns the empty string when unset.
     */
    public static void saveIdPort(String session, Context context) {
        SharedPreferences pref = context.getSharedPreferences("IdPort", 0); // 0 - for private mode
        pref.edit().putString("IdPort", session).commit();
    }

    public static String getIdPort(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IdPort", 0);
        return pref.getString("IdPort", "");
    }

    public static void saveName(String session, Context context) {
        SharedPreferences pref = context.getSharedPreferences("Name", 0); // 0 - for private mode
        pref.edit().putString("Name", session).commit();
    }

    public static String getName(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Name", 0);
        return pref.getString("Name", "");
    }


    public static void saveTime(String session, Context context) {
        SharedPreferences pref = context.getSharedPreferences("Time", 0); // 0 - for private mode
        pref.edit().putString("Time", session).commit();
    }

    public static String getTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Time", 0);
        return pref.getString("Time", "");
    }


    /**
     * The flag is kept under the file and key clicked_today_mesrepas, not under a name that
     * matches the method.
     */
    public static void save_EMPTY_check(boolean launch, Context context) {
        SharedPreferences pref = context.getSharedPreferences("clicked_today_mesrepas", 0); // 0 - for private mode
        pref.edit().putBoolean("clicked_today_mesrepas", launch).commit();
    }

    public static boolean get_EMPTY_check(Context context) {
        SharedPreferences pref = context.getSharedPreferences("clicked_today_mesrepas", 0);
        return pref.getBoolean("clicked_today_mesrepas", false);
    }

    /**
     * The count, its date and the flag above live in three separate files; nothing here resets the
     * count when the stored date changes.
     */
    public static void set_Today_MESREPAS_count(int pos, Context context) {
        SharedPreferences pref = context.getSharedPreferences("count_today_mesrepas", 0);
        pref.edit().putInt("count_today_mesrepas", pos).commit();
    }

    /**
     * Returns 0 when no count has been saved.
     */
    public static int get_Today_MESREPAS_count(Context context) {
        SharedPreferences pref = context.getSharedPreferences("count_today_mesrepas", 0);
        return pref.getInt("count_today_mesrepas", 0);
    }

    public static void set_Today_MESREPAS_date(String session, Context context) {
        SharedPreferences pref = context.getSharedPreferences("date_today_mesrepas", 0); // 0 - for private mode
        pref.edit().putString("date_today_mesrepas", session).commit();
    }

    public static String get_Today_MESREPAS_date(Context context) {
        SharedPreferences pref = context.getSharedPreferences("date_today_mesrepas", 0);
        return pref.getString("date_today_mesrepas", "");
    }

    public static void saveDate(String session, Context context) {
        SharedPreferences pref = context.getSharedPreferences("Date", 0); // 0 - for private mode
        pref.edit().putString("Date", session).commit();
    }

    public static String getDate(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Date", 0);
        return pref.getString("Date", "");
    }


    public static void set_sponser_alert(String session, Context context) {
        SharedPreferences pref = context.getSharedPreferences("_sponser_alert", 0); // 0 - for private mode
        pref.edit().putString("_sponser_alert", session).commit();
    }

    /**
     * The default is the string "false", not a boolean, so an unset alert reads the same as one
     * saved as "false".
     */
    public static String get_sponser_alert(Context context) {
        SharedPreferences pref = context.getSharedPreferences("_sponser_alert", 0);
        return pref.getString("_sponser_alert", "false");
    }


    /**
     * Hour and minute each have their own file with default 0, so with both unset they read 0 and
     * 0, the same as a saved midnight.
     */
    public static void setHour(int pos, Context context) {
        SharedPreferences pref = context.getSharedPreferences("Hour", 0);
        pref.edit().putInt("Hour", pos).commit();
    }

    public static int getHour(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Hour", 0);
        return pref.getInt("Hour", 0);
    }

    public static void setMinute(int pos, Context context) {
        SharedPreferences pref = context.getSharedPreferences("Minute", 0);
        pref.edit().putInt("Minute", pos).commit();
    }

    public static int getMinute(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Minute", 0);
        return pref.getInt("Minute", 0);
    }

    /**
     * Defaults to true; the key exercise_first_launch sits in file exercise_first.
     */
    public static boolean getExerciseFirst(Context context) {
        SharedPreferences pref = context.getSharedPreferences("exercise_first", 0);
        return pref.getBoolean("exercise_first_launch", true);
    }

    public static void setExerciseFirst(boolean launch, Context context) {
        SharedPreferences pref = context.getSharedPreferences("exercise_first", 0);
        pref.edit().putBoolean("exercise_first_launch", launch).commit();
    }



    /**
     * Defaults to the string "0" rather than the empty string; getPackTimeStamp reads this same
     * file and key.
     */
    public static String getTimeStamp(Context context) {
        SharedPreferences pref = context.getSharedPreferences("timestamp", 0);
        return pref.getString("timestamp", "0");
    }

    public static void setTimeStamp(String timestamp, Context context) {
        SharedPreferences pref = context.getSharedPreferences("timestamp", 0);
        pref.edit().putString("timestamp", timestamp).commit();
    }


    /**
     * Kept in its own ing_timestamp file, so it is independent of the shared timestamp slot.
     */
    public static String getIngredientsTimeStamp(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ing_timestamp", 0);
        return pref.getString("ing_timestamp", "0");
    }

    public static void setIngredientsTimeStamp(String ing_timestamp, Context context) {
        SharedPreferences pref = context.getSharedPreferences("ing_timestamp", 0);
        pref.edit().putString("ing_timestamp", ing_timestamp).commit();
    }


    /**
     * Uses the timestamp file and key, the same slot as getTimeStamp, so a setPackTimeStamp call
     * changes what getTimeStamp returns and the reverse.
     */
    public static String getPackTimeStamp(Context context) {
        SharedPreferences pref = context.getSharedPreferences("timestamp", 0);
        return pref.getString("timestamp", "0");
    }

    public static void setPackTimeStamp(String timestamp, Context context) {
        SharedPreferences pref = context.getSharedPreferences("timestamp", 0);
        pref.edit().putString("timestamp", timestamp).commit();
    }

    /**
     * Takes the Context first, unlike the other setters here, so argument order must be watched
     * when calling it.
     */
    public static void setTokenID(Context context, String device_token_id) {
        SharedPreferences pref = context.getSharedPreferences("device_token_id", 0);
        pref.edit().putString("device_token_id", device_token_id).commit();
    }

    public static String getTokenID(Context context) {
        SharedPreferences pref = context.getSharedPreferences("device_token_id", 0);
        return pref.getString("device_token_id", "");
    }

    /**
     * Defaults to true until false is saved under recette_first_launch.
     */
    public static boolean getRecettePageFirst(Context context) {
        SharedPreferences pref = context.getSharedPreferences("recette_first", 0);
        return pref.getBoolean("recette_first_launch", true);
    }

    public static void setRecettePageFirst(boolean launch, Context context) {
        SharedPreferences pref = context.getSharedPreferences("recette_first", 0);
        pref.edit().putBoolean("recette_first_launch", launch).commit();
    }

    public static void setReceptioValue(String reception, Context context) {
        SharedPreferences pref = context.getSharedPreferences("reception", 0); // 0 - for private mode
        pref.edit().putString("reception", reception).commit();
    }

    /**
     * Returns the empty string when no reception value is stored.
     */
    public static String getReceptioValue(Context context) {
        SharedPreferences pref = context.getSharedPreferences("reception", 0);
        return pref.getString("reception", "");
    }


    /**
     * Separate from the device_ID slot used by save_device_ID; the two are never kept in step
     * here.
     */
    public static void setDeviceUniqueID(String unique_id, Context context) {
        SharedPreferences pref = context.getSharedPreferences("unique_id", 0); // 0 - for private mode
        pref.edit().putString("unique_id", unique_id).commit();
    }

    public static String getDeviceUniqueID(Context context) {
        SharedPreferences pref = context.getSharedPreferences("unique_id", 0);
        return pref.getString("unique_id", "");
    }


    /**
     * Serializes the whole list with Gson into one JSON string under key user_details, replacing
     * any list stored before.
     */
    public static void setUserDetails(Context context, ArrayList<user_details> user_details) {

        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences("user_details", 0);

        editor = settings.edit();

        Gson gson = new Gson();

        String jsonFavorites = gson.toJson(user_details);

        editor.putString("user_details", jsonFavorites);

        // commit finishes the write before returning; its boolean result is not checked.
        editor.commit();
    }

    /**
     * Returns null, not an empty list, when no list has been saved; otherwise it parses the JSON
     * as an array and copies it into a new ArrayList.
     */
    public static ArrayList<user_details> getUserDetails(Context context) {

        Gson gson = new Gson();
        user_details[] favoriteItems = null;

        ArrayList<user_details> list = null;

        SharedPreferences settings;


        settings = context.getSharedPreferences("user_details", 0);

        // The contains check separates unset from stored, so the null default of getString is not
        // reached on this path.
        if (settings.contains("user_details")) {
            String jsonFavorites = settings.getString("user_details", null);

            favoriteItems = gson.fromJson(jsonFavorites, user_details[].class);

            // Arrays.asList gives a fixed-size view backed by the array; copying it into a new
            // ArrayList makes the returned list growable.
            List<user_details> user_details_list = Arrays.asList(favoriteItems);

            list = new ArrayList<user_details>(user_details_list);
        }

        return list;
    }


}
