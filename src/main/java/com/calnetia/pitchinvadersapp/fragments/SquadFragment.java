package com.calnetia.pitchinvadersapp.fragments;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.observers.DisposableObserver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.OnItemClickListener;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Misc.RecyclerItemClickListener;
import com.calnetia.pitchinvadersapp.Misc.SnackbarHelper;
import com.calnetia.pitchinvadersapp.Misc.SquadMembersAdapter;
import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;
import com.calnetia.pitchinvadersapp.Models.Squad;
import com.calnetia.pitchinvadersapp.Network.GetSquadDataService;
import com.calnetia.pitchinvadersapp.Network.LeaveSquadDataService;
import com.calnetia.pitchinvadersapp.PlayerActivity;
import com.calnetia.pitchinvadersapp.R;
import com.calnetia.pitchinvadersapp.SettingsActivity;
import com.calnetia.pitchinvadersapp.ShareActivity;
import com.calnetia.pitchinvadersapp.SplashActivity;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * This fragment shows the squad the user currently belongs to
 */
public class SquadFragment extends Fragment {

    // The current squad that the user belongs to
    Squad squad;

    // The base url of the backend
    private String baseUrl = new ApiConfig().getBaseUrl();

    // The session store
    PreferencesManager sessionStore;

    // The RxJava subscriptions manager
    private CompositeDisposable disposables;

    // Holds the pending retry of loadSquad
    private Handler retryHandler = new Handler();

    // The view elements of this fragment that will be manipulated
    RecyclerView membersList;
    ScrollView squadScroll;
    TextView rankText;
    TextView nameText;
    TextView pointsText;
    TextView codeText;
    ImageView inactiveSign;
    ConstraintLayout inactiveWarning;

    // The adapter for the list of members in the squad
    private SquadMembersAdapter membersAdapter;

    /**
     * The session store and the subscription holder are created on attach, so they exist before
     * onCreate, onViewCreated, onResume or a menu click uses them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Initialise the session store
        sessionStore = new PreferencesManager(getActivity());

        // Initialise the holder of the Rx subscriptions of this fragment
        disposables = new CompositeDisposable();
    }

    /**
     * Without this flag the fragment's onCreateOptionsMenu is never called, and the leave and
     * share items never appear.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show the menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflate the squad menu
        inflater.inflate(R.menu.squad_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout
        return inflater.inflate(R.layout.fragment_squad, container, false);
    }

    /**
     * This releases every subscription added by loadSquad and leaveSquad, whichever of them are
     * still running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release the pending retry and the Rx subscriptions
        retryHandler.removeCallbacksAndMessages(null);
        disposables.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.leave:
                confirmLeave();
                return true;
            // The squad code is cached by showSquad after a successful load. While it is null, the
            // item is consumed but opens nothing.
            case R.id.share:

                // Check if user belongs to a squad in order to be able to share it
                if (sessionStore.getSquadCode() != null)
                    openShare();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The squad loads on every resume, so returning from PlayerActivity or SettingsActivity
     * refreshes it. This load runs whether or not the account is verified.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Load Squad details from the server
        loadSquad();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialise the views on the layout
        squadScroll = getView().findViewById(R.id.squad_parent);
        // The content stays hidden until bindSquad has data, so empty fields are never shown.
        squadScroll.setVisibility(View.INVISIBLE);
        rankText = getView().findViewById(R.id.squad_rank);
        nameText = getView().findViewById(R.id.squad_name_info);
        pointsText = getView().findViewById(R.id.total_points);
        inactiveSign = getView().findViewById(R.id.inactive_sign);
        codeText = getView().findViewById(R.id.squad_code);
        membersList = getView().findViewById(R.id.member_list);
        // The clicked position indexes squad.getMembers(), the same list handed to the adapter in
        // bindSquad. Rows exist only after showSquad has set squad.
        membersList.addOnItemTouchListener(new RecyclerItemClickListener(FacebookSdk.getApplicationContext(), membersList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // When a member is clicked, display their details
                Intent playerIntent = new Intent(getActivity(), PlayerActivity.class);

                Bundle bundle = new Bundle();
                // The "id" key must match the extra that PlayerInfoFragment and
                // PlayerFixturesFragment read from the activity intent.
                bundle.putString("id", squad.getMembers().get(position).getUser());
                playerIntent.putExtras(bundle);

                startActivity(playerIntent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        inactiveWarning = getView().findViewById(R.id.inactive_warning_wrapper);
        // The warning starts hidden. bindSquad shows it for an inactive squad and hides it again
        // for an active one.
        inactiveWarning.setVisibility(View.GONE);

        // If the user account is verified, load their data into the view
        if (sessionStore.getVerified()) {

            // On first creation onViewCreated runs before onResume, so a verified user triggers
            // two squad requests here.
            loadSquad();

        } else { // if the account is not yet verified

            // Show a snackbar asking the user to verify their account
            new SnackbarHelper(getView().findViewById(R.id.squad_wrapper),
                    "Please verify email first", 2)
                    .buildSnackbar()
                    .setAction("SETTINGS", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(getActivity(), SettingsActivity.class));
                        }
                    })
                    .show();
        }
    }

    /**
     * Load user's Squad from server using RxJava call
     */
    private void loadSquad() {

        // Create a new OkHttp client with customisation
        OkHttpClient okClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // Initialise the client for the network call
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        // Initialise the service and pass a bearer token in the header
        GetSquadDataService service = retrofit.create(GetSquadDataService.class);

        // Run the call with the UI thread and background schedulers and handle its result
        disposables.add(
                service.getSquad("Authorization: Bearer " + sessionStore.getToken())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(squad -> showSquad(squad),
                                error -> retryLoadSquad(error))
        );
    }

    /**
     * Show the squad on the view if loading is successful
     *
     * @param squad The squad loaded
     */
    private void showSquad(Squad squad) {

        // Assign the class level squad variable to the loaded squad
        this.squad = squad;

        // Cache the squad code
        sessionStore.setSquadCode(squad.getCode());

        // Bind the particulars of the squad to the views
        bindSquad(squad);
    }

    /**
     * Try to load squad when there is an error
     *
     * @param error The error that occured
     */
    private void retryLoadSquad(Throwable error) {
        // On failure the load is retried every 5 seconds, with no attempt limit, until a call
        // succeeds. A newer failure replaces a retry still pending, so the loads from
        // onViewCreated and each onResume make one chain, which onDestroy drops.
        retryHandler.removeCallbacksAndMessages(null);
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSquad();
            }
        }, 5000);
    }

    /**
     * Ask the user with a snackbar to confirm leaving the squad
     */
    private void confirmLeave() {

        // Nothing is sent unless the user taps the LEAVE action before the snackbar goes away.
        new SnackbarHelper(getView().findViewById(R.id.squad_wrapper),
                "Are you sure?", 2)
                .buildSnackbar()
                .setAction("LEAVE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Call the function to handle the process of leaving the Squad
                        leaveSquad();
                    }
                })
                .show();
    }

    /**
     * Bind the details of a squad to the view
     *
     * @param squad The squad to be displayed
     */
    private void bindSquad(Squad squad) {
        squadScroll.setVisibility(View.VISIBLE);

        // An inactive squad shows "-" in place of its rank. The trophy and star logic below still
        // uses the real rank.
        if (!squad.getActive()) {
            // If the squad is inactive, set this placeholder hyphen to replace the squad's rank
            rankText.setText("-");
        } else {
            rankText.setText(squad.getRank());
        }

        // Set the squad's name
        nameText.setText(squad.getName());

        // Initialise accolade image view
        ImageView accoladeInd = getView().findViewById(R.id.accolade_ind);

        // Display trophies for first three ranks, after clearing the accolade of an earlier bind
        accoladeInd.setImageDrawable(null);
        switch (squad.getRank()) {
            // Switching on a String throws a NullPointerException when getRank() is null. The rank
            // must therefore always be set, even for inactive squads.
            case "1st":
                accoladeInd.setImageDrawable(
                        new IconicsDrawable(getActivity())
                                .icon(FontAwesome.Icon.faw_trophy)
                                .color(getResources().getColor(R.color.gold))
                                .sizeDp(15)
                );
                break;
            case "2nd":
                accoladeInd.setImageDrawable(
                        new IconicsDrawable(getActivity())
                                .icon(FontAwesome.Icon.faw_trophy)
                                .color(getResources().getColor(R.color.silver))
                                .sizeDp(15)
                );
                break;
            case "3rd":
                accoladeInd.setImageDrawable(
                        new IconicsDrawable(getActivity())
                                .icon(FontAwesome.Icon.faw_trophy)
                                .color(getResources().getColor(R.color.bronze))
                                .sizeDp(15)
                );
                break;
        }

        // Display stars for top 100 ranks
        if (squad.getRank_number() >= 4 && squad.getRank_number() <= 10) {

            // The ranges are disjoint, so at most one star applies: 4–10 green, 11–50 yellow,
            // 51–100 blue. For any rank outside 1–100 no drawable is set, and the image stays
            // cleared.
            accoladeInd.setImageDrawable(
                    new IconicsDrawable(getActivity())
                            .icon(FontAwesome.Icon.faw_star2)
                            .color(getResources().getColor(R.color.scheme_green))
                            .sizeDp(15)
            );

        }

        // This is the 11–50 band. It expects getRank_number() to agree with the "1st"/"2nd"/"3rd"
        // strings handled by the switch.
        if (squad.getRank_number() >= 11 && squad.getRank_number() <= 50) {

            accoladeInd.setImageDrawable(
                    new IconicsDrawable(getActivity())
                            .icon(FontAwesome.Icon.faw_star2)
                            .color(getResources().getColor(R.color.scheme_yellow))
                            .sizeDp(15)
            );

        }

        // This is the 51–100 band, the last one with an accolade.
        if (squad.getRank_number() >= 51 && squad.getRank_number() <= 100) {

            accoladeInd.setImageDrawable(
                    new IconicsDrawable(getActivity())
                            .icon(FontAwesome.Icon.faw_star2)
                            .color(getResources().getColor(R.color.scheme_cn_blue))
                            .sizeDp(15)
            );

        }

        // Set the squad total points
        pointsText.setText(squad.getTotal_points());

        // Set the squad code
        codeText.setText(squad.getCode());

        // Prepare to load the members of the squad into the recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        // A new adapter is built on every bind, so each reload replaces the member list instead of
        // adding to it.
        membersAdapter = new SquadMembersAdapter(squad.getMembers());

        membersList.setLayoutManager(layoutManager);
        membersList.setItemAnimator(new DefaultItemAnimator());
        membersList.setAdapter(membersAdapter);

        // If the squad is inactive, show the warning
        if (!squad.getActive()) {

            // Show the inactive sign
            inactiveWarning.setVisibility(View.VISIBLE);

            // The info icon is drawn at size 20, larger than the size 15 used for the accolades.
            inactiveSign.setImageDrawable(
                    new IconicsDrawable(getActivity())
                            .icon(FontAwesome.Icon.faw_info_circle)
                            .color(getResources().getColor(R.color.pal_light))
                            .sizeDp(20)
            );
        } else {
            inactiveWarning.setVisibility(View.GONE);
        }
    }


    /**
     * Sends a request to the server to leave the user's squad
     */
    private void leaveSquad() {
        // Create a new OkHttp client with customisation
        OkHttpClient okClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // Initialise the client for the network call
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        // Initialise the service and pass a bearer token in the header
        LeaveSquadDataService service = retrofit.create(LeaveSquadDataService.class);

        // Run the call with the UI thread and background schedulers and handle its result
        disposables.add(
                service.leave("Authorization: Bearer " + sessionStore.getToken())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<SimpleAPIResponse>() {
                            @Override
                            public void onNext(SimpleAPIResponse response) {
                                Intent intent = new Intent(getActivity(), SplashActivity.class);
                                // CLEAR_TASK together with NEW_TASK empties the back stack. After
                                // leaving, the user restarts from SplashActivity and cannot
                                // navigate back into the old squad screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);

                                startActivity(intent);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A 401 from the leave call is reported as the creator leaving
                                // while other members remain. Any other failure gets the generic
                                // message.
                                if (e instanceof HttpException &&
                                        ((HttpException) e).code() == 401) {
                                    Toast.makeText(getActivity(), "Because you created this squad, " +
                                            "\nYou can only delete it if you are the only remaining member", Toast.LENGTH_LONG)
                                            .show();

                                } else {
                                    Toast.makeText(getActivity(), "Something went wrong, please try again", Toast.LENGTH_LONG)
                                            .show();
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    public void openShare() {

        Intent shareIntent = new Intent(getActivity(), ShareActivity.class);

        Bundle bundle = new Bundle();
        // ShareActivity reads the "type" extra; this fragment always sends 1.
        bundle.putInt("type", 1);

        shareIntent.putExtras(bundle);

        startActivity(shareIntent);

    }

}
