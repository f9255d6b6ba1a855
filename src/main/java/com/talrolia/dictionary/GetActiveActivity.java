/*
 * Activates the app by posting the code typed into an 11-character field, sent as tellNumber,
 * together with the stored serial number to an activation server. Each click first checks for a
 * mobile or Wi-Fi link, then the input length. Only after both pass does it show a progress dialog
 * that cannot be cancelled and send the request with a 20 second timeout and no retries. A reply
 * of LoginSuccess or RegisterSuccess, in any letter case, writes flags to the shared myPreferences
 * file, turns every help guide back on and saves the code. It then opens LoginConfirmedActivity
 * and closes this screen. Any other reply, or a network failure, shows a dialog and leaves the
 * user here to try again. Fonts are applied through the Calligraphy context wrapper.
 */
package com.talrolia.dictionary;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import ru.katso.livebutton.LiveButton;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GetActiveActivity extends AppCompatActivity {
    // shared preferences of the app.
    private SharedPreferences setting;
    // define a preferences editor.
    private SharedPreferences.Editor editor;
    /**
     * The activation button; its click handler runs the whole flow from the connectivity check to
     * the request.
     */
    LiveButton btnActive;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_active);
        // set preferences mode to private for access overall app.
        setting = getSharedPreferences("myPreferences",MODE_PRIVATE);
        //set toolbar as appbar.
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar5);
        // getSupportActionBar returns the toolbar's action bar only after setSupportActionBar, so
        // these two steps must stay in this order.
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // find the activation button.
        btnActive = (LiveButton) findViewById(R.id.activity_active_user_btnActive5);
        // Declared final so the click handler, the response callbacks and getParams can all read
        // it.
        final EditText edtVerifyCode = (EditText) findViewById(R.id.activity_active_user_editText_verifyCode5);

        btnActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check internet connection.
                if (!checkNetworkState()){
                    // Offline: this dialog cannot be cancelled and its single button only
                    // dismisses it, so nothing is sent.
                    AlertDialog alertDialog = new AlertDialog.Builder(GetActiveActivity.this).create();
                    alertDialog.setMessage("برای استفاده از این امکان، شما نیازمند اتصال به اینترنت هستید.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "بسیار خب",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }else {
                    // check neccessary information.
                    if(edtVerifyCode.getText().toString().trim().compareTo("") == 0 || edtVerifyCode.getText().toString().trim().length() != 11){
                        // Reached when the trimmed input is not exactly 11 characters. An entry of
                        // 10 or 12 characters lands here, while 11 characters with surrounding
                        // spaces pass because they are trimmed first.
                        AlertDialog alertDialog = new AlertDialog.Builder(GetActiveActivity.this).create();
                        alertDialog.setMessage("لطفا اطلاعات را به درستی وارد نمایید.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "تایید",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }else {

                        // Blocks the screen while the request runs. The branches that keep the
                        // user on this screen dismiss it; the success branch finishes the activity
                        // instead.
                        final ProgressDialog progress = new ProgressDialog(GetActiveActivity.this);
                        progress.setMessage("لطفا منتظر بمانید...");
                        progress.setCancelable(false);
                        progress.show();
                        // A new Volley queue is built for each submit rather than kept in a field.
                        RequestQueue queue = Volley.newRequestQueue(v.getContext());
                        // send information to server for activation.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                                "http://serialnumber.dictionary-service.example/home/GetActiveCode",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // if login is successful.
                                        if(response.equalsIgnoreCase("LoginSuccess") || response.equalsIgnoreCase("RegisterSuccess")){
                                            // Stores isLogin as false, resets all four help flags
                                            // to true so every screen's guide shows again, and
                                            // saves the trimmed code as tellNumber. apply updates
                                            // the in-memory values at once, so the next screen
                                            // already sees them.
                                            editor = setting.edit();
                                            editor.putBoolean("isLogin",false);
                                            editor.putBoolean("isHelpMain",true);
                                            editor.putBoolean("isHelpTranslate",true);
                                            editor.putBoolean("isHelpFindWord",true);
                                            editor.putBoolean("isHelpSpeech",true);
                                            editor.putString("tellNumber",edtVerifyCode.getText().toString().trim());
                                            editor.apply();
                                            Intent gotoMain = new Intent(GetActiveActivity.this,LoginConfirmedActivity.class);
                                            startActivity(gotoMain);
                                            // finish removes this screen, so pressing back from
                                            // the confirmation screen does not return here.
                                            finish();
                                        }else if(response.equalsIgnoreCase("No")){
                                            // A reply of "No", in any letter case, gets its own
                                            // message; every other unrecognised reply falls
                                            // through to the last branch.
                                            progress.dismiss();
                                            AlertDialog alertDialog = new AlertDialog.Builder(GetActiveActivity.this).create();
                                            alertDialog.setMessage("فعالسازی توسط نسخه ویندوز انجام نگرفته است.");
                                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "تایید",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            alertDialog.setCancelable(false);
                                            alertDialog.show();
                                            progress.dismiss();
                                        }else{
                                            // Any other reply, including an empty body, gets the
                                            // same message as a rejected serial.
                                            progress.dismiss();
                                            AlertDialog alertDialog = new AlertDialog.Builder(GetActiveActivity.this).create();
                                            alertDialog.setMessage("سریال وارد شده صحیح نمی باشد.");
                                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "تایید",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            alertDialog.setCancelable(false);
                                            alertDialog.show();
                                            progress.dismiss();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Network errors and timeouts, including hitting the 20
                                        // second limit, show the same message as a rejected
                                        // serial.
                                        AlertDialog alertDialog = new AlertDialog.Builder(GetActiveActivity.this).create();
                                        alertDialog.setMessage("سریال وارد شده صحیح نمی باشد.");
                                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "تایید",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        alertDialog.setCancelable(false);
                                        alertDialog.show();
                                        progress.dismiss();
                                    }
                                }){
                            @Override
                            protected Map<String, String> getParams(){
                                // get needed params from user.
                                Map<String,String> params = new HashMap<String, String>();
                                // Sends the field text untrimmed, while the length check and the
                                // saved tellNumber both use the trimmed form.
                                params.put("tellNumber",edtVerifyCode.getText().toString());
                                params.put("androidOS","true");
                                // The serial comes from the serialNumber preference, which this
                                // class reads but never writes; it is null if that key was never
                                // stored.
                                params.put("sn",setting.getString("serialNumber",null));
                                return params;
                            }
                        };
                        // 20 second timeout without retries, then send to server.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                                0,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        queue.add(stringRequest);
                    }
                }
            }
        });
    }

    private boolean checkNetworkState(){
        // Same test as in FindWordsFragment, but it asks the activity itself for the service, so
        // it needs no attached fragment.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfos[] = {
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE),
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)};

        // a device may lack one of the network types, so its info can be null.
        if((networkInfos[0] != null && networkInfos[0].getState() == NetworkInfo.State.CONNECTED)
                || (networkInfos[1] != null && networkInfos[1].getState() == NetworkInfo.State.CONNECTED)){
            return true;
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity uses it, so Calligraphy can apply its font
        // settings to the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
