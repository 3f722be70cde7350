/*
 * Shows a list of Country objects in a RecyclerView, one country_row per item holding only the
 * country's name. RecyclerView creates rows through onCreateViewHolder, which hands off to
 * inflateCountryRow, and fills them through onBindViewHolder, which hands off to bindCountryRow.
 */
package com.calnetia.pitchinvadersapp.Misc;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnetia.pitchinvadersapp.Models.Country;
import com.calnetia.pitchinvadersapp.R;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter {

    /**
     * Kept as passed to the constructor; the adapter neither copies nor changes it.
     */
    private List<Country> countries;

    public CountryAdapter(List<Country> countries) {
        this.countries = countries;
    }

    @Override
    public int getItemCount() {
        return this.countries.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateCountryRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates is a CountryViewHolder.
        bindCountryRow((CountryViewHolder) holder, position);
    }

    public void bindCountryRow(CountryViewHolder holder, int position) {
        Country country = this.countries.get(position);

        holder.nameView.setText(country.getName());
    }

    public CountryViewHolder inflateCountryRow(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while still using
        // the parent's layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_row, parent, false);
        return new CountryViewHolder(v);
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public CountryViewHolder(View v) {
            super(v);

            nameView = v.findViewById(R.id.country_name);
        }
    }
}
