/*
 * Shows one squad's rank, accolade icon, name, points, code and member list for the squad id
 * passed as the "id" extra. onCreate hides the content and calls loadSquad, which fetches the
 * squad on an io thread with 30-second timeouts. On the main thread, onSquadLoaded keeps the
 * result in the squad field, and bindSquad fills the views and makes them visible. Tapping a
 * member reads that kept squad to open PlayerActivity with the member's user id. A failed load
 * shows a toast with no retry, and the content stays hidden.
 */
package com.calnetia.pitchinvadersapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.OnItemClickListener;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Misc.RecyclerItemClickListener;
import com.calnetia.pitchinvadersapp.Misc.SquadMembersAdapter;
import com.calnetia.pitchinvadersapp.Models.Squad;
import com.calnetia.pitchinvadersapp.Network.GetAnySquadDataService;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class SquadActivity extends AppCompatActivity {

    PreferencesManager sessionManager;
    RecyclerView membersList;
    ScrollView squadParent;
    TextView rankText;
    TextView nameText;
    TextView pointsText;
    TextView codeText;
    ConstraintLayout inactiveWarning;
    String squadId;
    /**
     * Set only by onSquadLoaded; the member click listener reads its member list by position.
     */
    Squad squad;
    private CompositeDisposable disposables;
    private SquadMembersAdapter membersAdapter;
    private String baseUrl = new ApiConfig().getBaseUrl();

    private void onSquadLoaded(Squad loadedSquad) {
        squad = loadedSquad;
        bindSquad(loadedSquad);
    }

    /**
     * The error itself is not inspected; timeouts, HTTP errors and parse errors all show the same
     * toast.
     */
    private void onSquadError(Throwable error) {

        Toast.makeText(this, "Failed to retrieve squad data", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void bindSquad(Squad squad) {

        // Made visible only now, so the content hidden in onCreate never shows with empty labels.
        squadParent.setVisibility(View.VISIBLE);

        // An inactive squad shows "-" as its rank text, but the accolade icon below is still
        // chosen from its rank values.
        if (!squad.getActive()) {
            rankText.setText("-");
        } else {

            rankText.setText(squad.getRank());
        }

        nameText.setText(squad.getName());

        ImageView accoladeIndicator = findViewById(R.id.accolade_ind);

        // The top three ranks are matched by their rank text, e.g. "2nd" gives a silver trophy.
        if (squad.getRank().equals("1st")) {
            accoladeIndicator.setImageDrawable(new IconicsDrawable(this)
                    .icon(FontAwesome.Icon.faw_trophy)
                    .color(getResources().getColor(R.color.gold))
                    .sizeDp(15));
        } else if (squad.getRank().equals("2nd")) {

            accoladeIndicator.setImageDrawable(new IconicsDrawable(this)
                    .icon(FontAwesome.Icon.faw_trophy)
                    .color(getResources().getColor(R.color.silver))
                    .sizeDp(15));
        } else if (squad.getRank().equals("3rd")) {

            accoladeIndicator.setImageDrawable(new IconicsDrawable(this)
                    .icon(FontAwesome.Icon.faw_trophy)
                    .color(getResources().getColor(R.color.bronze))
                    .sizeDp(15));
        }

        // Numeric bands then pick a star colour: 7 gives green, 42 yellow, 80 blue. These checks
        // run after the text checks, so when both match, the star replaces the trophy. A rank
        // number outside 4 to 100 with no text match leaves the indicator as the layout set it.
        if (squad.getRank_number() >= 4 && squad.getRank_number() <= 10) {

            accoladeIndicator.setImageDrawable(new IconicsDrawable(this)
                    .icon(FontAwesome.Icon.faw_star2)
                    .color(getResources().getColor(R.color.scheme_green))
                    .sizeDp(15));
        }

        if (squad.getRank_number() >= 11 && squad.getRank_number() <= 50) {

            accoladeIndicator.setImageDrawable(new IconicsDrawable(this)
                    .icon(FontAwesome.Icon.faw_star2)
                    .color(getResources().getColor(R.color.scheme_yellow))
                    .sizeDp(15));
        }

        if (squad.getRank_number() >= 51 && squad.getRank_number() <= 100) {

            accoladeIndicator.setImageDrawable(new IconicsDrawable(this)
                    .icon(FontAwesome.Icon.faw_star2)
                    .color(getResources().getColor(R.color.scheme_cn_blue))
                    .sizeDp(15));
        }

        pointsText.setText(squad.getTotal_points());
        codeText.setText(squad.getCode());

        // setup members recycler view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // A new adapter is built on each bind from the squad's member list, so row positions match
        // indexes in that list, which the click handler relies on.
        membersAdapter = new SquadMembersAdapter(squad.getMembers());
        membersList.setLayoutManager(linearLayoutManager);
        membersList.setItemAnimator(new DefaultItemAnimator());
        membersList.setAdapter(membersAdapter);

    }

    public void loadSquad() {

        // Unlike the other requests in these screens, this client sets 30-second connect, write
        // and read timeouts and retries on connection failure.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        GetAnySquadDataService getAnySquadDataService = retrofit.create(GetAnySquadDataService.class);
        // squadId comes from the "id" extra read in onCreate, which must run first; the token is
        // read from PreferencesManager.
        disposables.add(getAnySquadDataService.getSquad("Authorization: Bearer " + sessionManager.getToken(), squadId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(squad -> onSquadLoaded(squad), error -> onSquadError(error)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_squad);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.squad);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManager = new PreferencesManager(this);

        disposables = new CompositeDisposable();

        // The launching intent must carry extras with an "id" string, as Top100SquadsActivity
        // sends.
        squadId = getIntent().getExtras().getString("id");

        squadParent = findViewById(R.id.squad_parent);
        // INVISIBLE rather than GONE keeps the layout's space, so the screen does not jump when
        // bindSquad shows it.
        squadParent.setVisibility(View.INVISIBLE);
        rankText = findViewById(R.id.squad_rank);
        nameText = findViewById(R.id.squad_name_info);
        pointsText = findViewById(R.id.total_points);
        codeText = findViewById(R.id.squad_code);
        membersList = findViewById(R.id.member_list);
        membersList.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), membersList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                Bundle extras = new Bundle();
                // The member at the tapped position supplies the user id passed to PlayerActivity
                // under "id".
                extras.putString("id", squad.getMembers().get(position).getUser());
                intent.putExtras(extras);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        inactiveWarning = findViewById(R.id.inactive_warning_wrapper);
        // The inactive warning is hidden here, and nothing in this class shows it again.
        inactiveWarning.setVisibility(View.GONE);

        loadSquad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen, returning to whichever activity opened
            // it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
