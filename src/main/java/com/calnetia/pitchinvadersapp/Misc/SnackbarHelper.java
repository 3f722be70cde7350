/*
 * Builds Android Snackbars with the app's dark background and red message text, from a view, a
 * message and a duration code fixed at construction. show() builds one and displays it at once.
 * buildSnackbar() builds the same styled bar, also tints its action text, and returns it unshown,
 * so the caller can add an action before calling show() on it.
 */
package com.calnetia.pitchinvadersapp.Misc;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.calnetia.pitchinvadersapp.R;

public class SnackbarHelper {
    View view;
    String message;
    Integer duration;

    /**
     * duration is unboxed by the switch in both methods, so a null duration throws
     * NullPointerException only when show or buildSnackbar runs, not here.
     */
    public SnackbarHelper(View view, String message, Integer duration) {
        this.view = view;
        this.message = message;
        this.duration = duration;
    }

    public void show() {
        Snackbar snackbar;
        // 2 = long, 3 = indefinite, anything else = short
        switch (duration) {
            case 2:
                snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
                break;
            case 3:
                snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
                break;
            default:
                snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
                break;
        }

        View sbView = snackbar.getView();
        // snackbar_text is the design library's id for the message TextView inside the Snackbar
        // layout. It is looked up here because Snackbar.make offers no text colour option.
        TextView tv = sbView.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.parseColor("#e6545a"));
        sbView.setBackgroundColor(Color.parseColor("#0b1719"));

        snackbar.show();
    }

    /**
     * Returns the bar without showing it. The action text colour is set here as well as the
     * message colour, so an action added later with setAction matches the message.
     */
    public Snackbar buildSnackbar(){
        Snackbar snackbar;
        switch (duration) {
            case 2:
                snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
                break;
            case 3:
                snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
                break;
            default:
                snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
                break;
        }

        snackbar.setActionTextColor(Color.parseColor("#e6545a"));

        View sbView = snackbar.getView();
        TextView tv = sbView.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.parseColor("#e6545a"));
        sbView.setBackgroundColor(Color.parseColor("#0b1719"));

        return snackbar;
    }
}
