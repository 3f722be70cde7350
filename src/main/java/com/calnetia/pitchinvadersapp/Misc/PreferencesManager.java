/*
 * Reads and writes the app's login and profile values (token, verification flag, user code, coins,
 * squad id and code, username, user id, intro flag) in one private SharedPreferences file. Each
 * getter returns a fixed default when its key is absent, each setter saves through apply, which
 * returns at once and writes in the background, and clear wipes every key synchronously. The
 * preferences object and the single editor are obtained once in the constructor and shared by all
 * methods.
 */
package com.calnetia.pitchinvadersapp.Misc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    Activity activity;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public PreferencesManager(Activity _callerActivity) {
        activity = _callerActivity;
        preferences = activity.getSharedPreferences("521SP", Context.MODE_PRIVATE);
        // The editor comes from a second lookup of the same file name; Android hands back the same
        // SharedPreferences instance for that name, so edits reach the file that preferences
        // reads.
        editor = activity.getSharedPreferences("521SP", Context.MODE_PRIVATE).edit();
    }

    public String getToken() {
        // Returns null when no token has been saved yet or after clear.
        return preferences.getString("token", null);
    }

    public void setToken(String token) {
        editor.putString("token", token);
        editor.apply();
    }

    public Boolean getVerified() {
        return preferences.getBoolean("verified", false);
    }

    /**
     * Passing null throws NullPointerException, because the Boolean is unboxed for putBoolean.
     */
    public void setVerified(Boolean isVerified) {
        editor.putBoolean("verified", isVerified);
        editor.apply();
    }

    public String getUserCode() {
        return preferences.getString("user_code", null);
    }

    public void setUserCode(String user_code) {
        editor.putString("user_code", user_code);
        editor.apply();
    }

    public Integer getCoins() {
        // Yields 0 when nothing has been stored.
        return preferences.getInt("coins", 0);
    }

    /**
     * A null argument fails with NullPointerException when it is unboxed for putInt.
     */
    public void setCoins(Integer coins) {
        editor.putInt("coins", coins);
        editor.apply();
    }

    public String getSquadId() {
        return preferences.getString("squad_id", null);
    }

    public void setSquadId(String squad_id) {
        editor.putString("squad_id", squad_id);
        editor.apply();
    }

    public String getSquadCode() {
        return preferences.getString("squad_code", null);
    }

    public void setSquadCode(String squad_code) {
        editor.putString("squad_code", squad_code);
        editor.apply();
    }

    public void setUsername(String username) {
        editor.putString("username", username);
        editor.apply();
    }

    public void setUserId(String id) {
        editor.putString("user_id", id);
        editor.apply();
    }

    public void clear() {
        editor.clear();
        // commit writes synchronously, so the cleared state is in place when clear returns. Since
        // every key is removed, isIntroShown goes back to true.
        editor.commit();
    }

    public Boolean isIntroShown() {
        // Defaults to true, so it reports true until disableIntro has run.
        return preferences.getBoolean("intro_show", true);
    }

    public void disableIntro() {
        editor.putBoolean("intro_show", false);
        editor.apply();
    }
}
