/*
 * Translates the text typed into this fragment by posting it to a translation service, shows the
 * reply in a text view, and can read that reply aloud with the platform text-to-speech engine. The
 * search button only does work when the online switch is on and the field is not blank. It then
 * checks for a mobile or Wi-Fi link, builds one Volley queue on first use that later clicks reuse,
 * and posts the text with the two spinner selections. The speech engine lives as long as the view
 * and is shut down in onDestroyView, while the queue is stopped in onDestroy. A first-run guide is
 * shown once, controlled by the isHelpFindWord flag in the myPreferences file, which
 * GetActiveActivity sets back to true after a successful activation.
 */
package com.talrolia.dictionary;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public class FindWordsFragment extends Fragment {
    /**
     * Source text field; the request's getParams reads it when the body is built, not only at
     * click time.
     */
    EditText edtWords;
    Spinner spinner1,spinner2;
    /**
     * Created in every onCreateView and shut down in onDestroyView, so each new view gets its own
     * engine.
     */
    TextToSpeech textToSpeech;
    /**
     * Created by the first online search that reaches the network and reused by later ones; it
     * stays null if none does, which onDestroy checks.
     */
    RequestQueue queue;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_find_words,container,false);
        final ImageButton imgBtnSearch = view.findViewById(R.id.findWordsFragment_imgBtnSearch);
        final Switch switchOnlineTranslate = view.findViewById(R.id.findWordsFragment_switchOnlineTranslate);
        final ImageButton imgBtnTextToSpeech = view.findViewById(R.id.findWordsFragment_imgBtnTextToSpeech);
        final TextView tvWords = view.findViewById(R.id.findWordsFragment_tvWords);
        edtWords = view.findViewById(R.id.edtWords1);
        spinner1 = view.findViewById(R.id.spinnerA);
        spinner2 = view.findViewById(R.id.spinnerB);
        // The source spinner starts on its second entry (index 1).
        spinner1.setSelection(1);
        imgBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the switch off, no lookup runs and the click only shows an error toast.
                if(switchOnlineTranslate.isChecked()){
                    // The blank check uses the trimmed text, so input of only spaces counts as
                    // empty: "   " trims to "" and gets the warning.
                    if (edtWords.getText().toString().trim().compareTo("") == 0){
                        MDToast.makeText(v.getContext(),"متنی برای ترجمه وجود ندارد.",MDToast.LENGTH_SHORT,MDToast.TYPE_WARNING).show();

                    }else if(checkNetworkState()){
                        // The language choices are fixed now, at click time; String.valueOf turns
                        // a null selection into the text "null" rather than throwing.
                        final String sourceLanguage = String.valueOf(spinner1.getSelectedItem()) ;
                        final String destinationLanguage = String.valueOf(spinner2.getSelectedItem());
                        if (queue == null) {
                            queue = Volley.newRequestQueue(v.getContext());
                        }
                        // A new request is built for every click and earlier ones are not
                        // cancelled, so replies to several quick clicks each overwrite the text
                        // view as they arrive. The reply body is shown as-is.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                                "https://www.dictionary-service.example/Translator/TextTranslation",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        tvWords.setText(response);
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // On any failure the result area goes back to the
                                        // placeholder string resource before the error toast
                                        // appears.
                                        tvWords.setText(R.string.translation_placeholder);
                                        MDToast.makeText(view.getContext(),"خطا در برقراری ارتباط...",MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR).show();
                                    }
                                }){
                            @Override
                            protected Map<String, String> getParams(){
                                // Volley calls this when it encodes the form body, so the text
                                // comes from the field at send time while the two languages were
                                // taken at click time.
                                Map<String,String> params = new HashMap<String, String>();
                                params.put("text",edtWords.getText().toString());
                                params.put("sourceLanguage",sourceLanguage);
                                params.put("destinationLanguage",destinationLanguage);

                                return params;
                            }
                        };
                        queue.add(stringRequest);

                    }else {
                        // There is no mobile or Wi-Fi link: the dialog cannot be cancelled, so the
                        // user must tap its single button, which only dismisses it.
                        AlertDialog alertDialog = new AlertDialog.Builder(v.getContext()).create();
                        alertDialog.setMessage("برای استفاده از این امکان، شما نیازمند اتصال به اینترنت هستید.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "بسیار خب",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                }else {
                    MDToast.makeText(v.getContext(),"خطا در اتصال به بانک اطلاعاتی...",MDToast.LENGTH_LONG,MDToast.TYPE_ERROR).show();
                }
            }
        });

        // The engine starts asynchronously and onInit reports the outcome. If US English lacks
        // data or support, the speak button is disabled for this view; on a failed init only a
        // toast appears and the button stays enabled.
        textToSpeech = new TextToSpeech(view.getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status == TextToSpeech.SUCCESS ){
                    int result = textToSpeech.setLanguage(Locale.US);
                    if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED){
                        MDToast.makeText(view.getContext(),"زبان انگلیسی توسط دستگاه شما پشتیبانی نمی\u200cشود.",MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR).show();
                        imgBtnTextToSpeech.setEnabled(false);
                    }
                }else {
                    MDToast.makeText(view.getContext(),"در آماده سازی تبدیل نوشته به گفتار، مشکلی رخ داده است.",MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR).show();
                }
            }
        });

        imgBtnTextToSpeech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the shown text to a fixed literal. Only an exact match counts as
                // nothing to speak; anything else, including an error reply from the server, is
                // spoken.
                if(tvWords.getText().toString().compareTo("متن ترجمه شده در این قسمت قرار خواهد گرفت.") == 0){
                    MDToast.makeText(v.getContext(),"ترجمه\u200cای برای تبدیل به گفتار وجود ندارد.",MDToast.LENGTH_LONG,MDToast.TYPE_WARNING).show();
                }else {
                    // QUEUE_FLUSH drops any speech still playing or queued, so tapping again
                    // restarts the text from the beginning.
                    textToSpeech.speak(tvWords.getText().toString(),TextToSpeech.QUEUE_FLUSH,null);
                }
            }
        });
        final  SharedPreferences setting =view.getContext().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        // Defaults to true, so a fresh install, or one where the key was reset, shows the guide.
        boolean isHelpFindWord = setting.getBoolean("isHelpFindWord",true);
        // show the guide only the first time.
        if (isHelpFindWord == true){
            new GuideView.Builder(view.getContext())
                    .setTitle("جمله یابی و کشف لغت")
                    .setContentText("جملات و معانی کلمه مورد نظر خود را در زبان مقصد کشف کنید.\nدر انتخاب زبان مبدا نیز دقت بفرمایید.")
                    .setDismissType(GuideView.DismissType.anywhere)
                    .setTargetView(imgBtnSearch)
                    .setContentTextSize(12)
                    .setTitleTextSize(14)
                    .build()
                    .show();
            // Cleared right after the guide is shown, so later views skip it; apply updates the
            // in-memory preferences at once and writes to disk in the background.
            editor.putBoolean("isHelpFindWord",false);
            editor.apply();
        }
        return view;
    }

    private boolean checkNetworkState(){
        // Uses getActivity(), so this needs the fragment to be attached to an activity.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only mobile and Wi-Fi are checked: a device online through another network type, such as
        // Ethernet, gets false.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the engine made in onCreateView; the next onCreateView replaces the field with
        // a new engine.
        textToSpeech.shutdown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is null when no online search was ever sent; stop halts its dispatcher
        // threads.
        if (queue != null) {
            queue.stop();
        }
    }
}
