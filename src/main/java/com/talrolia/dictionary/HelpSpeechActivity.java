/*
 * Shows the static speech help layout and closes this screen when back is pressed.
 */
package com.talrolia.dictionary;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class HelpSpeechActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_speech);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
