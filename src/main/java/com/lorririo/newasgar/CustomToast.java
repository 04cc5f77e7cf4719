/*
 * Inflates R.layout.toast, puts the message into its toast_text view and shows it briefly through
 * a Toast built on the application context. The private constructor leaves the static show method
 * as the only way in.
 */
package com.lorririo.newasgar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The toast layout at the top centre, 100 px down, as the screens show their warnings.
 */
final class CustomToast {
    private CustomToast() {
    }

    static void show(Activity activity, String message) {
        View layout = activity.getLayoutInflater().inflate(R.layout.toast, activity.findViewById(R.id.toast_root));

        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(message);

        Toast toast = new Toast(activity.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        // The offsets are x 0 and y 100 in pixels, measured from the top edge because of the TOP
        // gravity.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.setView(layout);
        toast.show();
    }
}
