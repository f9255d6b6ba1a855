/*
 * Chooses the theme, then acts as the gate into the app. The "isDark" flag in "perfes" picks the
 * theme before super.onCreate. The device's ANDROID_ID is stored once, and while "isLogin" is true
 * control goes to GetActiveActivity. Past the gate the speech help opens on first entry only, the
 * toolbar is set up, and four buttons swap fragments into fragment_container, starting with the
 * dictionary. The menu opens the favourites or flips "isDark" and recreates, so the theme step
 * runs again.
 */
package com.talrolia.dictionary;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The start. Until the app is activated ("isLogin") it only opens GetActiveActivity; after that it
 * shows one of the four screens at a time, switched by the buttons under them.
 */
public class MainActivity extends AppCompatActivity {

    private SharedPreferences themeSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView. After that, views are
        // already inflated with the manifest theme.
        themeSetting = getSharedPreferences("perfes", MODE_PRIVATE);
        if (themeSetting.getBoolean("isDark", false)) {
            setTheme(R.style.dark_AppTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);

        SharedPreferences setting = getSharedPreferences("myPreferences", MODE_PRIVATE);
        // GetActiveActivity sends this device's serial number with the activation request.
        if (setting.getString("serialNumber", null) == null) {
            // Written only when the key is absent, so later launches keep the first stored value.
            setting.edit().putString("serialNumber",
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).apply();
        }
        // The default is true, so a fresh install with no key goes to the gate. ActivationTest
        // relies on this.
        if (setting.getBoolean("isLogin", true)) {
            startActivity(new Intent(this, GetActiveActivity.class));
            finish();
            // Returning skips setContentView, so this finishing instance builds none of the views
            // below.
            return;
        }
        if (setting.getBoolean("isHelpSpeech", true)) {
            // The flag is cleared before the help is started, so the help appears on the first
            // entry past the gate only.
            setting.edit().putBoolean("isHelpSpeech", false).apply();
            startActivity(new Intent(this, HelpSpeechActivity.class));
        }

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View.OnClickListener screenButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Any id not matched falls through to DictionaryFragment. That covers the
                // dictionary button.
                showScreen(id == R.id.mainActivity_btnTranslate ? new TranslateFragment()
                        : id == R.id.mainActivity_btnFindWords ? new FindWordsFragment()
                        : id == R.id.mainActivity_btnSentences ? new SentencesFragment()
                        : new DictionaryFragment());
            }
        };
        for (int id : new int[]{R.id.mainActivity_btnDictionary, R.id.mainActivity_btnTranslate,
                R.id.mainActivity_btnFindWords, R.id.mainActivity_btnSentences}) {
            findViewById(id).setOnClickListener(screenButton);
        }
        // After recreation (theme toggle, rotation) the fragment manager restores the shown
        // fragment. Adding one only on first creation keeps the current screen from being reset to
        // the dictionary.
        if (savedInstanceState == null) {
            showScreen(new DictionaryFragment());
        }
    }

    private void showScreen(Fragment fragment) {
        // replace drops the fragment in the container. No back stack entry is added, so Back
        // leaves the activity instead of stepping back through screens.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_fav_words) {
            startActivity(new Intent(this, FavWordsActivity.class));
            return true;
        } else if (item.getItemId() == R.id.menu_dark_theme) {
            // Stores the flipped value. recreate() runs onCreate again, which reads it to pick the
            // theme.
            themeSetting.edit().putBoolean("isDark", !themeSetting.getBoolean("isDark", false)).apply();
            recreate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
