/*
 * Shows club ranking entries in a RecyclerView, one club_rankings_row each, with name, rank,
 * average, fan count and logo. RecyclerView calls getItemCount, then onCreateViewHolder, which
 * hands off to inflateClubRow, then onBindViewHolder, which casts the holder and hands off to
 * bindClubRow. The list given to the constructor is stored, not copied, and read on every call.
 */
package com.calnetia.pitchinvadersapp.Misc;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetia.pitchinvadersapp.Models.Ranks.Clubs;
import com.calnetia.pitchinvadersapp.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ClubRankingsAdapter extends RecyclerView.Adapter {

    private List<Clubs> clubs;

    public ClubRankingsAdapter(List<Clubs> clubs) {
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
        // Safe only because onCreateViewHolder returns nothing but ClubRankingViewHolder
        // instances.
        bindClubRow((ClubRankingViewHolder) holder, position);
    }

    public void bindClubRow(ClubRankingViewHolder holder, int position) {
        Clubs club = this.clubs.get(position);
        holder.nameView.setText(club.getName());
        // String.valueOf turns the value into text whatever its type; an int passed straight to
        // setText would be looked up as a string resource id instead.
        holder.rankView.setText(String.valueOf(club.getRanking()));
        holder.avgView.setText(String.valueOf(club.getAvg()));
        // The count is joined to a fixed suffix, so a count of 3 shows as "3 fan(s)" and a count
        // of 1 as "1 fan(s)".
        holder.countView.setText(club.getCount() + " fan(s)");
        // The logo is fetched by Picasso in the background and set on this row's ImageView once
        // loaded.
        Picasso.get().load(club.getLogo()).into(holder.logoView);
    }

    public ClubRankingViewHolder inflateClubRow(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.club_rankings_row, parent, false);
        return new ClubRankingViewHolder(v);
    }

    public class ClubRankingViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView rankView;
        public TextView avgView;
        public TextView countView;
        public ImageView logoView;

        /**
         * Caches all five child views of the row so that each rebind only sets values.
         */
        public ClubRankingViewHolder(View v) {
            super(v);

            nameView = v.findViewById(R.id.club_name);
            rankView = v.findViewById(R.id.club_rank);
            avgView = v.findViewById(R.id.club_avg);
            countView = v.findViewById(R.id.club_count);
            logoView = v.findViewById(R.id.club_logo);
        }
    }
}
