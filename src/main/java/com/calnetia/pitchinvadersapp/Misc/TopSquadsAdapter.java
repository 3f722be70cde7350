/*
 * Feeds a RecyclerView one card per ranked squad, from a list given at construction.
 * onCreateViewHolder inflates top_squads_row and caches its views in a SquadViewHolder.
 * onBindViewHolder casts that holder back and fills in the name, ranking, points and badge colour
 * of the squad at that position. Only the list reference is kept, so the owner must notify the
 * adapter after changing the list.
 */
package com.calnetia.pitchinvadersapp.Misc;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnetia.pitchinvadersapp.Models.Ranks.Squads;
import com.calnetia.pitchinvadersapp.R;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

public class TopSquadsAdapter extends RecyclerView.Adapter{

    private List<Squads> squads;

    public TopSquadsAdapter(List<Squads> squads){
        this.squads = squads;

    }

    @Override
    public int getItemCount() {
        return squads.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSquadViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a SquadViewHolder whatever the
        // viewType.
        bindSquad((SquadViewHolder) holder, position);
    }

    public void bindSquad(SquadViewHolder viewHolder, int currentPosition){
        Squads currentSquad = squads.get(currentPosition);
        viewHolder.nameText.setText(currentSquad.getName());
        viewHolder.rankText.setText(currentSquad.getRanking());
        viewHolder.pointsText.setText(currentSquad.getPoints());
        // The squad's colour string must be #RRGGBB or #AARRGGBB. Otherwise parseColor throws
        // IllegalArgumentException and the bind fails.
        viewHolder.badgeIcon.setColorFilter(Color.parseColor(currentSquad.getColor()));

    }

    public SquadViewHolder createSquadViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false so RecyclerView attaches the row itself and the parent's layout
        // params still apply.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_squads_row, parent, false);

        return new SquadViewHolder(mView);
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row only sets
     * values.
     */
    public class SquadViewHolder extends RecyclerView.ViewHolder{

        public CardView card;
        public TextView nameText;
        public TextView rankText;
        public TextView pointsText;
        public IconicsImageView badgeIcon;

        public SquadViewHolder(View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.single_squad_card);
            nameText = itemView.findViewById(R.id.ranking_squad_name);
            rankText = itemView.findViewById(R.id.ranking_squad_rank);
            pointsText = itemView.findViewById(R.id.ranking_squad_points);
            badgeIcon = itemView.findViewById(R.id.ranking_squad_badge);
        }
    }
}
