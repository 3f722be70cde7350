package com.calnetia.pitchinvadersapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calnetia.pitchinvadersapp.Misc.ApiConfig;
import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Models.SimpleAPIResponse;
import com.calnetia.pitchinvadersapp.Network.UpdateUsernameDataService;

import d.n;

import org.json.JSONObject;

/**
 * Sends a new username for the signed-in user and closes itself once the request succeeds.
 */
public class UsernameActivity extends AppCompatActivity {
    EditText usernameInput;
    Button updateButton;
    private String baseUrl;
    private b.b.b.a_2 disposables;
    PreferencesManager preferences;

    public UsernameActivity() {
        this.baseUrl = new ApiConfig().getBaseUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().a(true);

        preferences = new PreferencesManager(this);

        // disposables must exist before the button can be tapped, because submitUsername uses it.
        disposables = new b.b.b.a_2();

        usernameInput = (EditText) findViewById(R.id.new_username);
        updateButton = (Button) findViewById(R.id.update_username_button);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitUsername();
            }
        });
    }

    /**
     * Every tap sends a new request. The input is trimmed, so a blank field goes out as an empty
     * string with no check here.
     */
    public void submitUsername() {
        UpdateUsernameDataService service = new n.a_2().a(baseUrl)
                .a(d.a.a.h.a())
                .a(d.b.a.a_2.a())
                .a()
                .a(UpdateUsernameDataService.class);
        disposables.a(
                service.update("Authorization: Bearer " + preferences.getToken(), usernameInput.getText().toString().trim())
                        .a(b.b.a.b.a_2.a())
                        .b(b.b.h.a_2.a())
                        .c(new b.b.f.a_2<SimpleAPIResponse>() {
                            @Override
                            public void j_() {
                                //do nothing..
                            }

                            @Override
                            public void a(Throwable e) {
                                // Only a d.h error whose a() is 401 shows the server's own
                                // "errors" text. Every other error, and a 401 whose body has no
                                // readable "errors" string, gets the generic toast.
                                if (e instanceof d.h) {
                                    if (((d.h) e).a() == 401) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(((d.h) e).c().f().f());
                                            Toast.makeText(getApplicationContext(), jsonObject.getString("errors"), Toast.LENGTH_LONG).show();
                                            return;
                                        } catch (Exception ex) {
                                            // fall back to the generic message below
                                        }
                                    }
                                }

                                Toast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void a_(SimpleAPIResponse simpleAPIResponse) {
                                // The toast uses the application context because the activity is
                                // already finishing.
                                finish();
                                Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_SHORT).show();
                            }
                        })
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.c();
        finish();
    }
}
