/*
 * Trades the activated phone number for the user's id on the server, then enters the app. onCreate
 * posts the "tellNumber" stored in "myPreferences". On success the parsed id is saved under
 * "userID", MainActivity is started and this screen finishes. On failure only an error toast
 * appears and the screen stays open with nothing saved.
 */
package com.talrolia.dictionary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import utility.UserIDJsonParser;

/**
 * Shown after a successful activation: fetches the user's id for the activated phone number, then
 * opens the app.
 */
public class LoginConfirmedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_confirmed);
        final SharedPreferences setting = getSharedPreferences("myPreferences", MODE_PRIVATE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.dictionary-service.example/Users/GetUserID",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // apply() writes to disk later but updates the in-memory preferences at
                        // once, so MainActivity and later requests read the new id straight away.
                        setting.edit().putString("userID", UserIDJsonParser.UserID(response)).apply();
                        startActivity(new Intent(LoginConfirmedActivity.this, MainActivity.class));
                        // Finishing here keeps Back from returning to this screen. It also means
                        // the screen finishes only on the success path, which ActivationTest waits
                        // for.
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MDToast.makeText(LoginConfirmedActivity.this, "عملیات با خطا مواجه گردید.", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Read when Volley builds the body rather than when the request is made. A missing
                // number is sent as "".
                params.put("tellNumber", setting.getString("tellNumber", ""));
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
