/*
 * Lets the user pick a country. onCreate fetches the country list, and displayCountries shows it
 * in a RecyclerView. Tapping a row opens a snackbar whose action sends that country's code to the
 * location update service, and a successful update closes the screen. A failed list fetch is
 * retried through retryHandler every five seconds, while a failed update only shows a toast. All
 * requests share one CompositeDisposable, and onDestroy both drops pending retries and disposes
 * requests, which ends the retry loop.
 */
package com.calnetia.pitchinvadersapp;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.CountryAdapter;
import com.calnetia.pitchinvadersapp.Misc.OnItemClickListener;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Misc.RecyclerItemClickListener;
import com.calnetia.pitchinvadersapp.Misc.SnackbarHelper;
import com.calnetia.pitchinvadersapp.Models.Country;
import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;
import com.calnetia.pitchinvadersapp.Network.GetCountriesListDataService;
import com.calnetia.pitchinvadersapp.Network.UpdateLocationDataService;

import retrofit2.Retrofit;

import java.util.List;

public class LocationActivity extends AppCompatActivity {
    /**
     * Evaluated once per activity instance, at construction.
     */
    private String baseUrl = new ApiConfig().getBaseUrl();

    RecyclerView countriesRecycler;
    PreferencesManager session;

    CountryAdapter countriesAdapter;

    /**
     * Created in onCreate before the first fetch; fetchCountries and updateLocation both add their
     * subscriptions to it.
     */
    private CompositeDisposable disposables;

    // Holds the pending retry, so onDestroy can drop it
    private Handler retryHandler = new Handler();

    /**
     * The response body is not read; any successful emission shows the toast and closes the
     * screen.
     */
    private void showUpdateSuccess(SimpleAPIResponse response) {
        Toast.makeText(this, "Done", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Any failed load starts a new fetch five seconds later, for as long as requests keep failing
     * and the screen is open.
     */
    private void reloadCountries(Throwable throwable) {
        // The handler was created on the main thread, so fetchCountries runs there, building a new
        // Retrofit instance on each retry.
        retryHandler.postDelayed(() -> this.fetchCountries(), 5000);
    }

    private void showCountries(List<Country> countries) {
        this.displayCountries(countries);
    }

    /**
     * The throwable is not examined, so every failure gets this same message.
     */
    private void showUpdateError(Throwable throwable) {
        Toast.makeText(this, "Failed to update location\nPlease confirm that your email is verified", Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a new Retrofit instance per call, and adds the subscription to disposables so that
     * onDestroy can cancel it.
     */
    public void fetchCountries() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GetCountriesListDataService dataService = retrofit.create(GetCountriesListDataService.class);

        // subscribeOn runs the call on the I/O scheduler and observeOn delivers to the main
        // thread; on error the cycle is reloadCountries, then fetchCountries 5000 ms later.
        disposables.add(
                dataService.get("Authorization: Bearer " + session.getToken())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(countries -> showCountries(countries), throwable -> reloadCountries(throwable))
        );

    }

    /**
     * countryCode comes from getCode() of the country whose snackbar action was tapped.
     */
    public void updateLocation(String countryCode) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        UpdateLocationDataService dataService = retrofit.create(UpdateLocationDataService.class);

        disposables.add(
                dataService.send("Authorization: Bearer " + session.getToken(), countryCode)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(response -> showUpdateSuccess(response), throwable -> showUpdateError(throwable))
        );
    }

    /**
     * The click handler below reads the same countries list that backs the adapter, so a row
     * position indexes straight into it.
     */
    public void displayCountries(List<Country> countries) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        countriesAdapter = new CountryAdapter(countries);
        countriesRecycler.setLayoutManager(layoutManager);

        // set item animator
        countriesRecycler.setItemAnimator(new DefaultItemAnimator());

        // add divider
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        countriesRecycler.addItemDecoration(dividerItemDecoration);

        // init adapter
        countriesRecycler.setAdapter(countriesAdapter);

        // on item click, offer to choose the country
        countriesRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), countriesRecycler, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The snackbar shows the tapped country's name, taken from the list at the clicked
                // position.
                SnackbarHelper snackbar = new SnackbarHelper(
                        findViewById(R.id.location_parent),
                        countries.get(position).getName(),
                        2);

                // Only tapping the snackbar action calls updateLocation, so tapping a row alone
                // changes nothing on the server.
                snackbar.buildSnackbar().setAction("CH0OSE", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateLocation(countries.get(position).getCode());
                    }
                }).show();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        // set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = new PreferencesManager(this);
        disposables = new CompositeDisposable();

        countriesRecycler = findViewById(R.id.countries_rv);

        // First fetch; session and disposables above must already exist, because fetchCountries
        // reads the token and adds to the composite.
        fetchCountries();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so a scheduled retry cannot
        // start a fetch after the screen is gone.
        retryHandler.removeCallbacksAndMessages(null);
        disposables.dispose();
        finish();
    }
}
