/*
 * Displays a code for the user to share, chosen by the integer "type" extra: 0 shows the user's
 * own code with a reward hint, and 1 shows the squad code in yellow. Users whose email is not
 * verified in PreferencesManager are turned away with a toast before any view is bound.
 */
package com.calnetia.pitchinvadersapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.calnetia.pitchinvadersapp.Misc.PreferencesManager;
import com.calnetia.pitchinvadersapp.Misc.ToastHelper;

public class ShareActivity extends AppCompatActivity {

    PreferencesManager sessionManager;
    TextView codeText;
    TextView helpText;
    TextView downloadInfoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManager = new PreferencesManager(this);

        // if user is yet to have verified email, then block from accessing this screen
        if (!sessionManager.getVerified()) {
            ToastHelper toastHelper = new ToastHelper("Please verify email first to see that screen", 2, this);
            toastHelper.show();
            finish();
            // Returning stops onCreate here; finish alone would let the code below still run.
            return;
        }

        codeText = findViewById(R.id.codeTv);
        downloadInfoText = findViewById(R.id.download_info);
        downloadInfoText.setText("Pitch Invaders App is available on the Play Store");
        helpText = findViewById(R.id.help_text);


        // The launching intent must carry extras; a missing "type" key makes getInt return 0,
        // which selects the user-code branch.
        int shareType = getIntent().getExtras().getInt("type");

        String shareMessage = "";

        switch (shareType) {
            case 0:
                // The user code comes from PreferencesManager, where SplashActivity stores it
                // after loading the user.
                codeText.setText(sessionManager.getUserCode());
                shareMessage = "Use this code when you join for 10 free coins";
                ToastHelper toastHelper = new ToastHelper("HINT - Take a screenshot to share with friends, you also get 20 free coins when your friends join with this code", 2, this);
                toastHelper.show();
                break;
            case 1:
                codeText.setText(sessionManager.getSquadCode());
                codeText.setTextColor(getResources().getColor(R.color.scheme_yellow));
                shareMessage = "Join my squad with this code";
                break;
            // Any other type closes the screen, and the empty message below is still set because
            // the switch does not return.
            default:
                shareMessage = "";
                finish();

        }

        helpText.setText(shareMessage);

    }
}
