/*
 * A callback with one no-argument method, which implementers run when told that some work has
 * finished.
 */
package com.calnetia.pitchinvadersapp.Misc;

public interface OnDoneListener {
    public void onDone();
}
