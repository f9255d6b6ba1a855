/*
 * Fetches the current user's favourite words from the server and lists them. onCreate reads the
 * stored "userID" from "myPreferences" and sends it as the only form field of a Volley POST. When
 * the answer arrives, WordJsonParser turns it into the data of a new FavWordAdapter set on the
 * list. On failure an error toast is shown and the list stays empty. The context is wrapped by
 * Calligraphy before any view is inflated.
 */
package com.talrolia.dictionary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import utility.FavWordAdapter;
import utility.WordJsonParser;

/**
 * Lists the user's favourite words. FavWordAdapter reloads the list after a removal through
 * {@link #fa}.
 */
public class FavWordsActivity extends AppCompatActivity {

    /**
     * The running instance.
     */
    public static Activity fa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_words);
        // Set on every creation, so it holds the most recently created instance.
        fa = this;
        final ListView lstFavWords = findViewById(R.id.lstFavWords);
        // With no stored id, "" is sent. LoginConfirmedActivity writes this key after activation.
        final String userID = getSharedPreferences("myPreferences", MODE_PRIVATE).getString("userID", "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.dictionary-service.example/Words/GetFavWords",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley calls this on the main thread, so the adapter can be set here.
                        // Each answer replaces the whole adapter rather than adding rows.
                        lstFavWords.setAdapter(new FavWordAdapter(FavWordsActivity.this, WordJsonParser.parseJson(response)));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MDToast.makeText(FavWordsActivity.this, "عملیات با خطا مواجه گردید.", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body, so the id captured in
                // onCreate is what goes out.
                Map<String, String> params = new HashMap<>();
                params.put("userID", userID);
                return params;
            }
        };
        // A new request queue is made for each creation of this screen.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy needs the wrapped context so that views inflated here get its fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
