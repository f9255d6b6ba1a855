/*
 * Builds a dictionary search screen in which a word typed, spoken or read from the camera is
 * posted to a search service and the results fill a list. Every input source ends up in the text
 * field through setText. From there the text watcher or the search button calls prepareData, which
 * sends the word and stored user id and hands the response to refreshDisplay. The toggle picks
 * between searching on every edit and searching only on the button. Speech and camera results
 * return through onActivityResult under two request codes, and the speech engine and request queue
 * are released in onDestroyView and onDestroy.
 */
package com.talrolia.dictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

import utility.Word;
import utility.WordAdapter;
import utility.WordJsonParser;

/**
 * Fields below hold views looked up in onCreateView, and every listener and callback reads them,
 * so they are meaningful only while this fragment's view exists.
 */
public class DictionaryFragment extends Fragment {

    /**
     * Request code for the camera text-capture activity. onActivityResult uses it to tell that
     * result apart from speech recognition, which uses 1023.
     */
    private static final int RC_OCR_CAPTURE = 9003;

    /**
     * View references assigned once per onCreateView; the listeners read them later rather than
     * capturing the local view.
     */
    EditText editTextWord;
    ImageButton imageButtonClearText;
    ImageButton imageButtonTextToSpeech;
    ImageButton imageButtonSpeechToText;
    ImageButton imgBtnCamera;
    /**
     * Created in onCreateView and shut down in onDestroyView, so a new engine is made for each
     * view.
     */
    TextToSpeech textToSpeech;
    /**
     * Checked means manual mode: edits never search and the search button is enabled. Unchecked
     * means every edit with non-blank text starts a search.
     */
    ToggleButton toggleButton;
    ListView listWords;
    TextView textViewHelp;
    Button btnSearch;

    /**
     * Reassigned on each prepareData call and read only there, to fetch the stored user id.
     */
    SharedPreferences sharedPreferences;

    /**
     * Current results. Reset to an empty list before each request and replaced by the parsed
     * response, which refreshDisplay wraps in a fresh adapter.
     */
    List<Word> words;
    WordAdapter adapterWords;

    /**
     * Made on the first search and shared by later ones; stopped when the fragment is destroyed.
     */
    RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_dictionary, container, false);

        textViewHelp = view.findViewById(R.id.mainActivity_etHelp);

        listWords = view.findViewById(R.id.lstWords);
        imageButtonClearText = view.findViewById(R.id.mainActivity_imgBtnClearText);
        imageButtonSpeechToText = view.findViewById(R.id.mainActivity_imgBtnSpeechToText);
        imageButtonTextToSpeech = view.findViewById(R.id.mainActivity_imgBtnTextToSpeech);
        imgBtnCamera = view.findViewById(R.id.dictionaryFragment_imgBtnCamera);
        btnSearch = view.findViewById(R.id.mainActivity_btnSearch);
        toggleButton = view.findViewById(R.id.toggleButton);
        editTextWord = view.findViewById(R.id.mainActivity_etWord);

        // setText("") also fires afterTextChanged. In live mode that path sees blank text and
        // shows the same hint, so clearing never sends a request.
        this.imageButtonClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextWord.setText("");
                textViewHelp.setVisibility(View.VISIBLE);
                textViewHelp.setText("واژه مورد نظر را جست و جو نمایید...");
                listWords.setAdapter(null);
            }
        });

        // Initialisation is asynchronous, and US English is chosen only once onInit reports
        // success. If that locale lacks data or support, the speak button is disabled. If init
        // itself fails, only a toast is shown and the button stays enabled.
        textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = textToSpeech.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        MDToast.makeText(getActivity(), "زبان انگلیسی توسط دستگاه شما پشتیبانی نمی‌شود.",
                                MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                        imageButtonTextToSpeech.setEnabled(false);
                    }
                } else {
                    MDToast.makeText(getActivity(), "در آماده سازی تبدیل نوشته به گفتار، مشکلی رخ داده است.",
                            MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                }
            }
        });

        this.imageButtonTextToSpeech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QUEUE_FLUSH drops any utterance still playing, so repeated taps speak only the
                // latest text. The null third argument passes no extra speech parameters.
                textToSpeech.speak(
                        editTextWord.getText().toString(),
                        TextToSpeech.QUEUE_FLUSH,
                        null
                );
            }
        });

        this.imageButtonSpeechToText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recognition is offered only when checkNetworkState reports a connection. Each
                // dialog answer passes the code speechToText expects: 2 for Persian and 1 for
                // English. The neutral button has no listener and just closes the dialog.
                if (checkNetworkState()) {
                    new AlertDialog.Builder(getActivity())
                            .setCancelable(false)
                            .setMessage("به چه زبانی میخواهید صحبت کنید؟")
                            .setPositiveButton("فارسی", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    speechToText(2);
                                }
                            })
                            .setNegativeButton("انگلیسی",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            speechToText(1);
                                        }
                                    }
                            )
                            .setNeutralButton("بستن", null)
                            .show();
                } else if (!checkNetworkState()) {
                    // Built with create so a neutral button can be attached that just dismisses.
                    // Because the dialog is not cancellable, the user must press that button.
                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setMessage("برای استفاده از این امکان، شما نیازمند اتصال به اینترنت هستید.");
                    alert.setButton(AlertDialog.BUTTON_NEUTRAL, "بسیار خب", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.setCancelable(false);
                    alert.show();
                }
            }
        });

        this.editTextWord.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

            }

            // Runs on every edit, including those made by setText from the clear button, speech
            // recognition and OCR results. In live mode (toggle unchecked) each edit with
            // non-blank text sends a new request and cancels the one before it.
            @Override
            public void afterTextChanged(final Editable s) {
                // Manual mode leaves searching to the search button, so edits do nothing here.
                if (toggleButton.isChecked()) {
                    return;
                } else {
                    if (!checkNetworkState()) {
                        textViewHelp.setVisibility(View.VISIBLE);
                        textViewHelp.setText("برای استفاده از این امکان، شما نیازمند اتصال به اینترنت هستید.");
                    } else {
                        // trim().compareTo("") != 0 is true only when the text has a
                        // non-whitespace character. For example, "  " trims to empty, takes the
                        // else branch and clears the list.
                        if (editTextWord.getText().toString().trim().compareTo("") != 0) {
                            // The list view keeps its old adapter until the response arrives,
                            // because refreshDisplay runs only from onResponse.
                            words = new ArrayList<Word>();
                            prepareData();
                        } else {
                            textViewHelp.setVisibility(View.VISIBLE);
                            textViewHelp.setText("واژه مورد نظر را جست و جو نمایید...");
                            listWords.setAdapter(null);
                        }
                    }
                }
            }
        });

        // The search button's enabled state mirrors the toggle on every change, so it is usable
        // only in manual mode.
        this.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (toggleButton.isChecked()) {
                    btnSearch.setEnabled(true);
                } else {
                    btnSearch.setEnabled(false);
                }
            }
        });

        // Runs the same network and blank-text checks as the text watcher but does not look at the
        // toggle itself.
        this.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkNetworkState()) {
                    textViewHelp.setVisibility(View.VISIBLE);
                    textViewHelp.setText("برای استفاده از این امکان، شما نیازمند اتصال به اینترنت هستید.");
                } else {
                    if (editTextWord.getText().toString().trim().compareTo("") != 0) {
                        words = new ArrayList<Word>();
                        prepareData();
                    } else {
                        textViewHelp.setVisibility(View.VISIBLE);
                        textViewHelp.setText("واژه مورد نظر را جست و جو نمایید...");
                        listWords.setAdapter(null);
                    }
                }
            }
        });

        this.imgBtnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Both choices start the same capture activity with opposite AutoFocus and
                // UseFlash extras. Its result comes back to onActivityResult under RC_OCR_CAPTURE.
                new AlertDialog.Builder(view.getContext())
                        .setCancelable(false)
                        .setMessage("کاربر گرامی برای استفاده از این قابلیت، لطفا سرویس های گوگل خود را بروزرسانی فرمایید.\nتشخیص متن از تصویر با:")
                        .setPositiveButton("تمرکز خودکار", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // launch Ocr capture activity with auto focus, without flash.
                                Intent intent = new Intent(view.getContext(), OcrCaptureActivity.class);
                                intent.putExtra("AutoFocus", true);
                                intent.putExtra("UseFlash", false);

                                startActivityForResult(intent, RC_OCR_CAPTURE);
                            }
                        })
                        .setNegativeButton("روشن شدن فلاش",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // launch Ocr capture activity with flash, without auto focus.
                                        Intent intent = new Intent(view.getContext(), OcrCaptureActivity.class);
                                        intent.putExtra("AutoFocus", false);
                                        intent.putExtra("UseFlash", true);

                                        startActivityForResult(intent, RC_OCR_CAPTURE);
                                    }
                                })
                        .setNeutralButton("بستن", null)
                        .show();
            }
        });

        //Help
        SharedPreferences prefs = getActivity().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        if (prefs.getBoolean("isHelpMain", true)) {
            Help();
            edit.putBoolean("isHelpMain", false);
            edit.apply();
        }

        return view;
    }

    /**
     * Chains four guide overlays, each built and shown from the previous one's onDismiss. They
     * therefore appear one at a time over the text field, the clear button, the speak button and
     * the microphone button, in that order. A touch anywhere dismisses the current overlay and
     * moves the tour on.
     */
    private void Help() {
        GuideView guideView = new GuideView.Builder(getActivity())
                .setTitle("جستجوی کلمه")
                .setContentText("برای جستجوی کلمه به زبان فارسی و انگلیسی در دیکشنری از این قسمت استفاده نمایید.")
                .setDismissType(GuideView.DismissType.anywhere)
                .setTargetView(editTextWord)
                .setContentTextSize(12)
                .setTitleTextSize(14)
                .setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onDismiss(View view) {
                        GuideView guideView2 = new GuideView.Builder(getActivity())
                                .setTitle("حذف کلمه وارد شده")
                                .setContentText("برای پاک سازی نتایج جستجو از این قسمت وارد نمایید.")
                                .setDismissType(GuideView.DismissType.anywhere)
                                .setTargetView(imageButtonClearText)
                                .setContentTextSize(12)
                                .setTitleTextSize(14)
                                .setGuideListener(new GuideView.GuideListener() {
                                    @Override
                                    public void onDismiss(View view) {
                                        GuideView guideView3 = new GuideView.Builder(getActivity())
                                                .setTitle("تلفظ متن")
                                                .setContentText("برای تلفظ کلمه وارد شده به زبان انگلیسی از این قسمت استفاده نمایید.")
                                                .setDismissType(GuideView.DismissType.anywhere)
                                                .setTargetView(imageButtonTextToSpeech)
                                                .setContentTextSize(12)
                                                .setTitleTextSize(14)
                                                .setGuideListener(new GuideView.GuideListener() {
                                                    @Override
                                                    public void onDismiss(View view) {
                                                        // Last step of the tour. It has no listener, so
                                                        // dismissing it ends the chain.
                                                        GuideView guideView4 = new GuideView.Builder(getActivity())
                                                                .setTitle("تشخیص گفتار")
                                                                .setContentText("لغات را تلفظ کنید تا نرم افزار صدای شما را تشخیص داده و در قسمت جستجو وارد کند.")
                                                                .setDismissType(GuideView.DismissType.anywhere)
                                                                .setTargetView(imageButtonSpeechToText)
                                                                .setContentTextSize(12)
                                                                .setTitleTextSize(14)
                                                                .build();
                                                        guideView4.show();
                                                    }
                                                })
                                                .build();
                                        guideView3.show();
                                    }
                                })
                                .build();
                        guideView2.show();
                    }
                })
                .build();
        guideView.show();
    }

    /**
     * Posts the current text and stored user id to the search service. If no id is stored, the
     * getString default is sent. Volley calls getParams while it builds the body at send time, so
     * the word sent is whatever the field holds then, not at the moment of this call. Results and
     * errors come back on the main thread through the two listeners.
     */
    private void prepareData() {
        sharedPreferences = getActivity().getSharedPreferences("myPreferences",
                Context.MODE_PRIVATE);

        final String userID = sharedPreferences.getString("userID", "");

        // Earlier searches still waiting are cancelled below, so a late answer for older text
        // never replaces the list.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.dictionary-service.example/Words/GetWordsPro",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // refreshDisplay copes with a null parse result by substituting an empty
                        // list.
                        words = WordJsonParser.parseJson(response);
                        refreshDisplay();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only errors that carry an HTTP response change the screen. A 404 means no match
                // and clears the list. Any other status shows a connection message and leaves the
                // old list in place. Errors without a response leave the screen as it was.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 404) {
                        textViewHelp.setVisibility(View.VISIBLE);
                        textViewHelp.setText("هیچ داده ای یافت نشد.");
                        listWords.setAdapter(null);
                    } else {
                        textViewHelp.setVisibility(View.VISIBLE);
                        textViewHelp.setText("خطا در برقراری ارتباط...");
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("word", editTextWord.getText().toString());
                parameters.put("userID", userID);
                return parameters;
            }
        };
        // For example, typing three letters quickly in live mode queues three requests. Each new
        // one cancels the one before it, so only the request for the full word can reach
        // onResponse.
        stringRequest.setTag(this);
        requestQueue.cancelAll(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Hides the hint and swaps in an adapter over the current words. An empty result gives an
     * empty list view with the hint hidden, while a 404 instead shows the hint.
     */
    private void refreshDisplay() {
        if (words == null) {
            words = new ArrayList<Word>();
        }

        textViewHelp.setVisibility(View.GONE);

        adapterWords = new WordAdapter(getActivity(), words);

        listWords.setAdapter(adapterWords);
    }

    /**
     * 1023 is the request code that speechToText and shareText use. The recogniser returns
     * candidates in EXTRA_RESULTS and only the first is kept. Setting the text fires the text
     * watcher, so in live mode a search follows automatically, as it also does after OCR.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1023) {
            if ((resultCode == Activity.RESULT_OK) && (null != data)) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                editTextWord.setText(result.get(0));
            }
        } else if (requestCode == RC_OCR_CAPTURE) {
            // The capture activity signals success with CommonStatusCodes.SUCCESS and puts the
            // recognised text under the extra "String". A success without data shows a warning
            // instead of changing the field.
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    String text = data.getStringExtra("String");
                    editTextWord.setText(text);
                    MDToast.makeText(getActivity(),
                            "متن مورد نظر از تصویر مربوطه پردازش شد.",
                            MDToast.LENGTH_SHORT,
                            MDToast.TYPE_SUCCESS)
                            .show();
                } else {
                    MDToast.makeText(getActivity(),
                            "هیچ متنی برای پردازش وجود نداشت.",
                            MDToast.LENGTH_LONG,
                            MDToast.TYPE_WARNING)
                            .show();
                }
            } else {
                MDToast.makeText(getActivity(),
                        "پردازش متن از تصویر با خطا مواجه گشت.",
                        MDToast.LENGTH_LONG,
                        MDToast.TYPE_WARNING)
                        .show();
            }
        } else {
            // Any other request code is passed to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Returns true only when mobile or Wi-Fi is in the CONNECTED state. Connecting, suspended,
     * unknown or absent networks all lead to false, whichever branch is taken.
     */
    private boolean checkNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Either network type may be absent on the device.
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.UNKNOWN;
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.UNKNOWN;

        if (mobile == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED) {
            return true;
        } else if (mobile == NetworkInfo.State.DISCONNECTED || wifi == NetworkInfo.State.DISCONNECTED) {
            return false;
        }
        return false;
    }

    /**
     * A select value of 1 asks for US English and 2 for Persian. Any other value sets neither
     * language nor prompt, leaving the recogniser's own default. If no app can handle the intent,
     * startActivityForResult throws ActivityNotFoundException and a toast is shown instead.
     */
    private void speechToText(int select) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if (select == 1) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US"); //English
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "واژه مورد نظر را به زبان انگلیسی بیان کنید.");
        } else if (select == 2) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa-IR"); //Persian
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "واژه مورد نظر را به زبان فارسی بیان کنید.");
        }

        try {
            startActivityForResult(intent, 1023);
        } catch (android.content.ActivityNotFoundException ex) {
            MDToast.makeText(getActivity(), "دستگاه شما قادر به پشتیبانی این امکان نمی‌باشد.",
                    MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
        }
    }

    /**
     * Public and built the same way as speechToText, with the same select codes and request code
     * 1023. Its result therefore lands in the speech branch of onActivityResult and ends up in the
     * text field.
     */
    public void shareText(int select) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if (select == 1) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US"); //English
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "واژه مورد نظر را به زبان انگلیسی بیان کنید.");
        } else if (select == 2) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa-IR"); //Persian
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "واژه مورد نظر را به زبان فارسی بیان کنید.");
        }

        try {
            startActivityForResult(intent, 1023);
        } catch (android.content.ActivityNotFoundException ex) {
            MDToast.makeText(getActivity(), "دستگاه شما قادر به پشتیبانی این امکان نمی‌باشد.",
                    MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
        }
    }

    /**
     * Releases the speech engine with the view. The next onCreateView makes a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        textToSpeech.shutdown();
    }

    /**
     * Stopping here rather than in onDestroyView keeps the shared queue across view recreation.
     * stop halts its dispatchers once the fragment itself is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

}
