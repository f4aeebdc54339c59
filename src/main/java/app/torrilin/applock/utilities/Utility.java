/*
 * Holds two helpers: one reports whether the active network is connected, the other compares two
 * password fields and shows a toast on a mismatch.
 */
package app.torrilin.applock.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.Toast;

public class Utility {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // When there is no active network the result is null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * @return whether both fields hold the same password; when not, the user is told so.
     */
    public static boolean isPasswordConfirm(Context context, EditText password, EditText confirmPassword) {
        // Both texts are trimmed first, so "1234 " matches "1234".
        if (password.getText().toString().trim().equals(confirmPassword.getText().toString().trim())) {
            return true;
        }
        Toast.makeText(context, "Passwords do not match", Toast.LENGTH_LONG).show();
        return false;
    }
}
