/*
 * Shows a Toast built from the custom mytoast layout, with the message placed in its txtMessage
 * view. The toast sits at the bottom of the screen, raised by the twenty dimension. A duration of
 * 2 gives a long toast and any other value a short one. The Activity supplies both the inflater
 * and the resources.
 */
package com.calnetia.pitchinvadersapp.Misc;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.R;

public class ToastHelper {
    public String message;
    private Integer duration;
    private Activity activity;

    /**
     * duration is unboxed in show, so a null value throws NullPointerException there rather than
     * here.
     */
    public ToastHelper(String message, Integer duration, Activity activity) {
        this.message = message;
        this.duration = duration;
        this.activity = activity;
    }

    public void show(){
        Toast toast = new Toast(this.activity);
        // 2 = long, anything else = short
        switch (duration){
            case 2:
                toast.setDuration(Toast.LENGTH_LONG);
                break;
            default:
                toast.setDuration(Toast.LENGTH_SHORT);
                break;
        }
        // The root is null because a Toast's view has no parent, so the root element's own layout
        // params are not applied.
        View toastView = this.activity.getLayoutInflater().inflate(R.layout.mytoast, null);
        TextView toastMessage = toastView.findViewById(R.id.txtMessage);
        // Set text message in toaster
        toastMessage.setText(message);
        toast.setView(toastView);
        // Set position of toaster
        int desiredOffset = this.activity.getResources().getDimensionPixelSize(R.dimen.twenty);
        toast.setGravity(Gravity.BOTTOM, 0, desiredOffset);
        // Show toaster
        toast.show();
    }
}
