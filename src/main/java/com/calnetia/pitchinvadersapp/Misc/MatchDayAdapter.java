/*
 * Shows per-match-day statistics in a RecyclerView: total points, number of predictions, average,
 * highest and lowest score, and the match day itself, one match_day_row each. RecyclerView builds
 * rows through onCreateViewHolder, which hands off to inflateMatchDayRow, and fills them through
 * onBindViewHolder, which hands off to bindMatchDayRow, reading the list given to the constructor.
 */
package com.calnetia.pitchinvadersapp.Misc;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnetia.pitchinvadersapp.Models.MatchDay;
import com.calnetia.pitchinvadersapp.R;

import java.util.List;

public class MatchDayAdapter extends RecyclerView.Adapter {

    /**
     * Held as given; the adapter never changes it.
     */
    private List<MatchDay> matchDays;

    public MatchDayAdapter(List<MatchDay> matchDays) {
        this.matchDays = matchDays;
    }

    @Override
    public int getItemCount() {
        return this.matchDays.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateMatchDayRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder created by this adapter is a MatchDayViewHolder, so the cast holds.
        bindMatchDayRow((MatchDayViewHolder) holder, position);
    }

    public void bindMatchDayRow(MatchDayViewHolder holder, int position) {
        MatchDay matchDay = this.matchDays.get(position);

        // Each value goes to setText exactly as the model returns it; this adapter applies no
        // formatting, rounding or units.
        holder.totalPoints.setText(matchDay.getTotal_score());
        holder.totalPredictions.setText(matchDay.getTotal_predictions());
        holder.averageScore.setText(matchDay.getAverage());
        holder.maxScore.setText(matchDay.getMax_score());
        holder.minScore.setText(matchDay.getMin_score());
        holder.matchDay.setText(matchDay.getMatch_day());
    }

    public MatchDayViewHolder inflateMatchDayRow(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so that the row's layout params are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_day_row, parent, false);
        return new MatchDayViewHolder(v);
    }

    public class MatchDayViewHolder extends RecyclerView.ViewHolder {
        public TextView totalPoints;
        public TextView totalPredictions;
        public TextView averageScore;
        public TextView maxScore;
        public TextView minScore;
        public TextView matchDay;

        /**
         * Finds all six TextViews once per row so that rebinding only sets text.
         */
        public MatchDayViewHolder(View v) {
            super(v);
            totalPoints = v.findViewById(R.id.total_points);
            totalPredictions = v.findViewById(R.id.total_predictions);
            averageScore = v.findViewById(R.id.average_score);
            maxScore = v.findViewById(R.id.max_score);
            minScore = v.findViewById(R.id.min_score);
            matchDay = v.findViewById(R.id.match_day);
        }
    }
}
