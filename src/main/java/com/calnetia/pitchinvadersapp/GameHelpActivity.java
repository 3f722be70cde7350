/*
 * Shows a static help screen: it loads the help layout, sets the toolbar as the action bar with an
 * up arrow, and fills the tips text view from the points-tips string resource.
 */
package com.calnetia.pitchinvadersapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

public class GameHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_help);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView help_tips = findViewById(R.id.help_tips);
        help_tips.setText(R.string.game_tips_points);
    }
}
