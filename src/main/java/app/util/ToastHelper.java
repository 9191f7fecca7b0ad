/*
 * One-call helper that shows text as a short toast.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short message.
 */
public class ToastHelper {

    /**
     * Needs a context that can show a toast, normally an activity or the application.
     */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
