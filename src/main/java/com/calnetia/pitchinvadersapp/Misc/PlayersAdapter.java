/*
 * Shows ranked players in a RecyclerView, one top_players_row each with username, rank, points,
 * hit percentage and an optional favourite-club logo. RecyclerView creates rows through
 * onCreateViewHolder, which hands off to inflatePlayerRow, and binds them through
 * onBindViewHolder, which hands off to bindPlayerRow. Top100playersActivity creates this adapter
 * with the list it receives from the API.
 */
package com.calnetia.pitchinvadersapp.Misc;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetia.pitchinvadersapp.Models.Ranks.Players;
import com.calnetia.pitchinvadersapp.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlayersAdapter extends RecyclerView.Adapter {

    /**
     * Stored as given; the activity also reads the same list to find the tapped player.
     */
    private List<Players> players;

    public PlayersAdapter(List<Players> players) {
        this.players = players;
    }

    @Override
    public int getItemCount() {
        return this.players.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflatePlayerRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because inflatePlayerRow is the only source of holders.
        bindPlayerRow((PlayerViewHolder) holder, position);
    }

    public void bindPlayerRow(PlayerViewHolder holder, int position) {
        Players player = this.players.get(position);

        holder.username.setText(player.getUsername());
        holder.rank.setText(player.getRank());
        holder.points.setText(player.getPoints());
        holder.hitsPercentage.setText(player.getHits_percentage());
        // A null logo hides the ImageView with GONE, so the row takes up no space for it rather
        // than leaving a blank gap.
        if (player.getFav_club_logo() != null) {
            // a recycled row may have had its logo hidden
            holder.favClubLogo.setVisibility(View.VISIBLE);
            // Picasso loads the club logo in the background into this row's ImageView.
            Picasso.get().load(player.getFav_club_logo()).into(holder.favClubLogo);
        } else {
            holder.favClubLogo.setVisibility(View.GONE);
        }
    }

    public PlayerViewHolder inflatePlayerRow(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_players_row, parent, false);
        return new PlayerViewHolder(v);
    }

    public class PlayerViewHolder extends RecyclerView.ViewHolder {
        public TextView username;
        public TextView rank;
        public TextView points;
        public TextView hitsPercentage;
        public ImageView favClubLogo;
        public CardView card;

        /**
         * Looks up the row's child views once, when the row is inflated, so binding does no view
         * searches.
         */
        public PlayerViewHolder(View v) {
            super(v);

            this.card = v.findViewById(R.id.single_player_card);
            this.username = v.findViewById(R.id.ranking_player_name);
            this.rank = v.findViewById(R.id.ranking_squad_rank);
            this.points = v.findViewById(R.id.ranking_player_points);
            this.hitsPercentage = v.findViewById(R.id.ranking_player_hits_per);
            this.favClubLogo = v.findViewById(R.id.fav_club_logo);
        }
    }
}
