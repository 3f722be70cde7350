/*
 * Shows the screen for a user without a squad, offering to create or join one from both the
 * options menu and two buttons. All four entry points first check the session's verified flag. An
 * unverified user gets a snackbar whose SETTINGS action opens the settings screen, and no dialog
 * is shown. A verified user gets the create or join dialog, shown on the activity's fragment
 * manager under the tag "create_squad" or "join_squad". The session is created in onAttach, so it
 * exists before any view or menu handler can run.
 */
package com.calnetia.pitchinvadersapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.calnetia.pitchinvadersapp.Dialogs.CreateSquadDialog;
import com.calnetia.pitchinvadersapp.Dialogs.JoinSquadDialog;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Misc.SnackbarHelper;
import com.calnetia.pitchinvadersapp.R;
import com.calnetia.pitchinvadersapp.SettingsActivity;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

public class NoSquadFragment extends Fragment {
	/**
	 * Created in onAttach and read by every handler to check whether the email is verified.
	 */
	PreferencesManager session;
	/**
	 * Both buttons are looked up and given their listeners in onViewCreated.
	 */
	Button createSquadButton;
	Button joinSquadButton;

	@Override
	public void onAttach(Context context) {
        super.onAttach(context);
		session = new PreferencesManager(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the menu callbacks below are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.no_squad_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_no_squad, container, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every path through this method returns true.
		int id = item.getItemId();
        DialogFragment dialog;
        FragmentManager manager;
        SnackbarHelper snackbarHelper;
        Snackbar snackbar;

		switch (id){
			case R.id.join_squad:
                // The snackbar is anchored on the screen's wrapper view, and its SETTINGS action
                // opens the settings screen. The early return skips the dialog.
                if(!session.getVerified()) {
                    snackbarHelper = new SnackbarHelper(getView().findViewById(R.id.no_squad_wrapper), "Please verify your email first", 2);
                    snackbar = snackbarHelper.buildSnackbar();

                    snackbar.setAction("SETTINGS", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
                            startActivity(settingsIntent);
                        }
                    }).show();
                    return true;
                }
				
				dialog = new JoinSquadDialog();
				// The dialog goes on the activity's support fragment manager rather than this
				// fragment's child manager, and the tag names it there.
				manager = getActivity().getSupportFragmentManager();
				dialog.show(manager, "join_squad");
				break;
			case R.id.create_squad:
                // Same verification gate as the join item, leading to the create dialog instead.
                if(!session.getVerified()) {
                    snackbarHelper = new SnackbarHelper(getView().findViewById(R.id.no_squad_wrapper), "Please verify your email first", 2);
                    snackbar = snackbarHelper.buildSnackbar();

                    snackbar.setAction("SETTINGS", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
                            startActivity(settingsIntent);
                        }
                    }).show();

                    return true;
                }

				dialog = new CreateSquadDialog();
		        manager = getActivity().getSupportFragmentManager();
		        dialog.show(manager, "create_squad");
				break;
		}
		
		return true;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		ImageView imageView = getView().findViewById(R.id.no_squad_image);
		// The placeholder icon is drawn in code at 80 dp rather than taken from a drawable
		// resource.
		imageView.setImageDrawable(new IconicsDrawable(getActivity()).icon(FontAwesome.Icon.faw_user_lock).color(getResources().getColor(R.color.scheme_pink_darker)).sizeDp(80));
		
		createSquadButton = getView().findViewById(R.id.create_squad_btn);
		joinSquadButton = getView().findViewById(R.id.join_squad_btn);
		
		// The button repeats the menu item's gate, so an unverified user gets the same snackbar
		// from either entry point.
		createSquadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!session.getVerified()) {
                    new SnackbarHelper(getView().findViewById(R.id.no_squad_wrapper), "Please verify your email first", 2)
                            .buildSnackbar()
                            .setAction("SETTINGS", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(getActivity(), SettingsActivity.class));
                                }
                            }).show();
					return;
				}
				
				// Creates and shows the same dialog as the create_squad menu item, under the same
				// tag.
				CreateSquadDialog createSquadDialog = new CreateSquadDialog();
		        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		        createSquadDialog.show(fragmentManager, "create_squad");
			}
		});
		
		joinSquadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same check as the create button, leading to the join dialog instead.
				if(!session.getVerified()) {
                    new SnackbarHelper(getView().findViewById(R.id.no_squad_wrapper), "Please verify your email first", 2)
							.buildSnackbar()
							.setAction("SETTINGS", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startActivity(new Intent(getActivity(), SettingsActivity.class));
								}
							}).show();
					return;
				}

				JoinSquadDialog joinSquadDialog = new JoinSquadDialog();
		        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		        joinSquadDialog.show(fragmentManager, "join_squad");
			}
		});
	}
}
