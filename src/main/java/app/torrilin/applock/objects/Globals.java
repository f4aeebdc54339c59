package app.torrilin.applock.objects;

import android.app.AlertDialog;
import android.content.Context;

public class Globals {

    /**
     * Shows a dialog with the message and an OK button that closes it.
     */
    public static void alertDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
