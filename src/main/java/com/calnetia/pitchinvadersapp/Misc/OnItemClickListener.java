/*
 * A callback that receives the tapped or long-pressed row view together with its adapter position;
 * RecyclerItemClickListener is what calls it.
 */
package com.calnetia.pitchinvadersapp.Misc;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
