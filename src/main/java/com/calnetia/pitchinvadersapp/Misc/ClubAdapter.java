/*
 * Shows a list of Club objects in a RecyclerView, one fav_club_row per item with the club's name
 * and its logo. RecyclerView asks getItemCount for the row count, builds rows through
 * onCreateViewHolder, which hands off to inflateClubRow, and fills them through onBindViewHolder,
 * which casts the holder and hands off to bindClubRow. The list given to the constructor is read
 * again on every one of these calls.
 */
package com.calnetia.pitchinvadersapp.Misc;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetia.pitchinvadersapp.Models.Club;
import com.calnetia.pitchinvadersapp.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ClubAdapter extends RecyclerView.Adapter {

    /**
     * Stored by reference, so the adapter shows whatever the caller's list holds at the time
     * RecyclerView asks; a null list fails on the first getItemCount call.
     */
    private List<Club> clubs;

    public ClubAdapter(List<Club> clubs) {
        this.clubs = clubs;
    }

    @Override
    public int getItemCount() {
        return this.clubs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateClubRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast cannot fail here, because onCreateViewHolder only ever returns ClubViewHolder
        // instances.
        bindClubRow((ClubViewHolder) holder, position);
    }

    public void bindClubRow(ClubViewHolder holder, int position) {
        Club club = this.clubs.get(position);

        holder.nameView.setText(club.getName());
        // Picasso loads the logo in the background and puts it into this row's ImageView when it
        // arrives.
        Picasso.get().load(club.getLogo()).into(holder.logoView);
    }

    public ClubViewHolder inflateClubRow(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_club_row, parent, false);
        return new ClubViewHolder(v);
    }

    public class ClubViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView logoView;

        /**
         * Looks up both child views once per inflated row, so binding a recycled row does no
         * further view searches.
         */
        public ClubViewHolder(View v) {
            super(v);

            nameView = v.findViewById(R.id.club_name);
            logoView = v.findViewById(R.id.club_logo);
        }
    }
}
