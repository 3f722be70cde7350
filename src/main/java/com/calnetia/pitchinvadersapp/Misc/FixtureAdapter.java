/*
 * Shows match fixtures in a RecyclerView, each row holding both team names, scores and logos, the
 * game time, and a strip whose colour depends on the fixture's outcome code. The adapter owns its
 * list: it starts empty, addFixtures appends to it, clearFixtures empties it, and each of these
 * redraws every row. refresh redraws without touching the list. onCreateViewHolder and
 * onBindViewHolder hand off to inflateFixtureRow and bindFixtureRow.
 */
package com.calnetia.pitchinvadersapp.Misc;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetia.pitchinvadersapp.Models.Fixture;
import com.calnetia.pitchinvadersapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FixtureAdapter extends RecyclerView.Adapter {

    /**
     * Created in the constructor and never replaced, so it is never null and can only change
     * through addFixtures and clearFixtures.
     */
    private List<Fixture> fixtures;

    public FixtureAdapter() {
        this.fixtures = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.fixtures.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateFixtureRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFixtureRow((FixtureViewHolder) holder, position);
    }

    public void bindFixtureRow(FixtureViewHolder holder, int position) {
        Fixture newFixture = this.fixtures.get(position);

        holder.homeTeamName.setText((newFixture.getHomeTeam().getName()));
        holder.awayTeamName.setText((newFixture.getAwayTeam().getName()));
        holder.gameTime.setText(newFixture.getDate_time());
        holder.homeScore.setText(newFixture.getHomeTeam().getScore());
        holder.awayScore.setText(newFixture.getAwayTeam().getScore());
        // Both logos load in the background through Picasso, each into its own ImageView.
        Picasso.get().load(newFixture.getHomeTeam().getLogo()).into(holder.homeLogo);
        Picasso.get().load(newFixture.getAwayTeam().getLogo()).into(holder.awayLogo);

        String color;

        // Outcome codes 0 to 3 each pick their own colour, and any other value falls back to the
        // same colour as 0; for example, an outcome of 2 gives "#e6545a" and an outcome of 7 gives
        // "#F6F6F6".
        switch (newFixture.getOutcome()) {
            case 0:
                color = "#F6F6F6";
                break;
            case 1:
                color = "#a6a7ac";
                break;
            case 2:
                color = "#e6545a";
                break;
            case 3:
                color = "#55D6BE";
                break;
            default:
                color = "#F6F6F6";
                break;
        }

        // Color.parseColor reads the #RRGGBB strings chosen above; every branch sets one of them,
        // so color is always assigned here.
        holder.outcomeIndicator.setBackgroundColor(Color.parseColor(color));
    }

    public void addFixtures(List<Fixture> fixtures) {
        // Appends rather than replaces, so adding the same fixtures twice shows each of them
        // twice; call clearFixtures first to show a fresh set.
        this.fixtures.addAll(fixtures);
        // The whole list is redrawn, because the range of inserted items is not tracked.
        this.notifyDataSetChanged();
    }

    public FixtureViewHolder inflateFixtureRow(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fixture_row, parent, false);
        return new FixtureViewHolder(v);
    }

    public void clearFixtures() {
        // Empties the adapter's own list, not the list that was passed to addFixtures, since
        // addAll copied the elements over.
        fixtures.clear();
        notifyDataSetChanged();
    }

    public void refresh() {
        // Rebinds every row from the current list without changing it, so edits made to Fixture
        // objects that were already added become visible.
        notifyDataSetChanged();
    }

    public class FixtureViewHolder extends RecyclerView.ViewHolder {

        public TextView homeTeamName;
        public TextView awayTeamName;
        public TextView gameTime;
        public TextView homeScore;
        public TextView awayScore;
        public View outcomeIndicator;
        public CardView card;
        public ImageView homeLogo;
        public ImageView awayLogo;

        /**
         * Looks up every child view of the row once, when it is inflated.
         */
        public FixtureViewHolder(View v) {
            super(v);

            this.card = v.findViewById(R.id.single_fixture_card);
            this.homeTeamName = v.findViewById(R.id.hometeam);
            this.awayTeamName = v.findViewById(R.id.awayteam);
            this.gameTime = v.findViewById(R.id.game_time);
            this.homeScore = v.findViewById(R.id.hometeam_score);
            this.awayScore = v.findViewById(R.id.awayteam_score);
            this.outcomeIndicator = v.findViewById(R.id.outcome_indicator);
            this.homeLogo = v.findViewById(R.id.hometeam_logo);
            this.awayLogo = v.findViewById(R.id.awayteam_logo);
        }
    }
}
