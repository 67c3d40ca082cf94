/*
 * Saves a signed-in user's id, name and mobile, plus a logged-in flag, in the app-private
 * LoginSession preferences.
 */
package CustomClasses;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    public static final String PREF_NAME = "LoginSession";
    public static final String KEY_IS_LOGIN = "IsLoggedIn";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_MOBILE = "mobile";
    SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String id, String name, String mobile) {
        // commit writes synchronously, so the values are stored before createLoginSession returns,
        // and a read right afterwards sees them.
        pref.edit()
                .putBoolean(KEY_IS_LOGIN, true)
                .putString(KEY_ID, id)
                .putString(KEY_NAME, name)
                .putString(KEY_MOBILE, mobile)
                .commit();
    }
}
