/*
 * Builds a translation screen that posts the typed text and the two spinner choices to a remote
 * endpoint through Volley and shows the reply below the input. Input can also come from the
 * clipboard, from an OCR capture activity or from the platform speech recognizer. Both activities
 * report back through onActivityResult, which tells them apart by request code and writes the text
 * into edtWords. The text in tvWords feeds copy, share and text-to-speech, and each of these first
 * checks that it is not still the fixed placeholder sentence. Text-to-speech is created with the
 * view and shut down in onDestroyView, while the request queue is made lazily and stopped in
 * onDestroy; a one-time chain of guide overlays walks through five of the buttons.
 */
package com.talrolia.dictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ru.katso.livebutton.LiveButton;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public class TranslateFragment extends Fragment {
    static final int REQUEST_IMAGE_CAPTURE = 1;

    /**
     * Request code for the OCR capture activity; onActivityResult uses it to tell OCR results
     * apart from speech results, which come back under 1023.
     */
    private static final int RC_OCR_CAPTURE = 9003;

    /**
     * Source and target language pickers; both take positions from the same adapter, so a position
     * means the same entry in each.
     */
    Spinner spinner1;
    Spinner spinner2;
    View view;
    /**
     * Position picked in the speech-language dialog, stored here so Speech() can read it; it
     * indexes the fourteen-entry dialog list, not the spinner list.
     */
    int countrySpeech = 0;

    /**
     * Created anew in each onCreateView and shut down in onDestroyView, so its lifetime follows
     * the view's.
     */
    TextToSpeech textToSpeech;

    /**
     * Made on the first translation and shared by later ones; stopped when the fragment is
     * destroyed.
     */
    RequestQueue requestQueue;

    /**
     * Input field shared by the translate, paste and share handlers, and overwritten by
     * onActivityResult with speech and OCR results.
     */
    EditText edtWords;

    SharedPreferences sharedPreferences;
    /**
     * Theme flag read from the "perfes" preferences file; it stays false when that read throws,
     * which leaves the light button colours.
     */
    boolean isDarkTheme = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field so onActivityResult and Speech() still have a context for their toasts
        // after this method returns.
        view = inflater.inflate(R.layout.fragment_translate, container, false);

        LiveButton btnTranslate = view.findViewById(R.id.translateFragment_btnTranslate);

        final ImageButton imgBtnPaste = view.findViewById(R.id.translateFragment_imgBtnPaste);

        final ImageButton imgBtnCopy = view.findViewById(R.id.translateFragment_imgBtnCopy);

        final ImageButton imgBtnShare = view.findViewById(R.id.translateFragment_imgBtnShare);

        final ImageButton imgBtnCamera = view.findViewById(R.id.translateFragment_imgBtnCamera);

        LiveButton btnSpeechRecognition = view.findViewById(R.id.translateFragment_btnSpeechRecognition);

        final ImageButton imgBtnTextToSpeech = view.findViewById(R.id.translateFragment_imgBtnTextToSpeech);

        ImageButton imgBtnSwapLangs = view.findViewById(R.id.swapLangs);

        edtWords = view.findViewById(R.id.translateFragment_etWords);

        final TextView tvWords = view.findViewById(R.id.translateFragment_tvWords);

        TextView tvOrigin = view.findViewById(R.id.translateFragment_tvOrigin);

        // Order is the contract here: spinner positions index this list directly, and the getText
        // of the chosen entries is what the translate request sends. Entries from index 15 on are
        // built without a flag drawable.
        final ArrayList<CountriesData> countriesDataArrayList = new ArrayList<>();

        //0
        countriesDataArrayList.add(new CountriesData("انگلیسی", R.drawable.flag_united_kingdom));
        //1
        countriesDataArrayList.add(new CountriesData("فارسی", R.drawable.flag_iran));
        //2
        countriesDataArrayList.add(new CountriesData("عربی", R.drawable.flag_saudi_arabia));
        //3
        countriesDataArrayList.add(new CountriesData("فرانسوی", R.drawable.flag_france));
        //4
        countriesDataArrayList.add(new CountriesData("آلمانی", R.drawable.flag_germany));
        //5
        countriesDataArrayList.add(new CountriesData("اسپانیایی", R.drawable.flag_spain));
        //6
        countriesDataArrayList.add(new CountriesData("ایتالیایی", R.drawable.flag_italy));
        //7
        countriesDataArrayList.add(new CountriesData("چینی", R.drawable.flag_china));
        //8
        countriesDataArrayList.add(new CountriesData("کره ای", R.drawable.flag_south_korea));
        //9
        countriesDataArrayList.add(new CountriesData("هندی", R.drawable.flag_india));
        //10
        countriesDataArrayList.add(new CountriesData("آفریکانس", R.drawable.flag_south_africa));
        //11
        countriesDataArrayList.add(new CountriesData("آلبانی", R.drawable.flag_albania));
        //12
        countriesDataArrayList.add(new CountriesData("ارمنی", R.drawable.flag_armenia));
        //13
        countriesDataArrayList.add(new CountriesData("آذربایجانی", R.drawable.flag_azerbaijan));
        //14
        countriesDataArrayList.add(new CountriesData("باسکی",R.drawable.flag_basque_country));
        //15
        countriesDataArrayList.add(new CountriesData("بلاروسی"));
        //16
        countriesDataArrayList.add(new CountriesData("بنگالی"));
        //17
        countriesDataArrayList.add(new CountriesData("بلغارستانی"));
        //18
        countriesDataArrayList.add(new CountriesData("کاتالانی"));
        //19
        countriesDataArrayList.add(new CountriesData("کرواتی"));
        //20
        countriesDataArrayList.add(new CountriesData("چک"));
        //21
        countriesDataArrayList.add(new CountriesData("دانمارکی"));
        //22
        countriesDataArrayList.add(new CountriesData("هلندی"));
        //23
        countriesDataArrayList.add(new CountriesData("اسپرانتویی"));
        //24
        countriesDataArrayList.add(new CountriesData("استونیایی"));
        //25
        countriesDataArrayList.add(new CountriesData("فیلیپینی"));
        //26
        countriesDataArrayList.add(new CountriesData("فلاندی"));
        //27
        countriesDataArrayList.add(new CountriesData("گالیسیایی"));
        //28
        countriesDataArrayList.add(new CountriesData("گرجستانی"));
        //29
        countriesDataArrayList.add(new CountriesData("یونانی"));
        //30
        countriesDataArrayList.add(new CountriesData("هائیتی کرویایی"));
        //31
        countriesDataArrayList.add(new CountriesData("عبری"));
        //32
        countriesDataArrayList.add(new CountriesData("مجارستانی"));
        //33
        countriesDataArrayList.add(new CountriesData("ایسلندی"));
        //34
        countriesDataArrayList.add(new CountriesData("اندونزیایی"));
        //35
        countriesDataArrayList.add(new CountriesData("ایرلندی"));
        //36
        countriesDataArrayList.add(new CountriesData("لائوسی"));
        //37
        countriesDataArrayList.add(new CountriesData("لاتینی"));
        //38
        countriesDataArrayList.add(new CountriesData("لیتوانی"));
        //39
        countriesDataArrayList.add(new CountriesData("مقدونی"));
        //40
        countriesDataArrayList.add(new CountriesData("مالایا"));
        //41
        countriesDataArrayList.add(new CountriesData("مالتی"));
        //42
        countriesDataArrayList.add(new CountriesData("نروژی"));
        //43
        countriesDataArrayList.add(new CountriesData("لهستانی"));
        //44
        countriesDataArrayList.add(new CountriesData("پرتغالی"));
        //45
        countriesDataArrayList.add(new CountriesData("رومانیایی"));
        //46
        countriesDataArrayList.add(new CountriesData("صربستانی"));
        //47
        countriesDataArrayList.add(new CountriesData("اسلواکیایی"));
        //48
        countriesDataArrayList.add(new CountriesData("اسلوونیایی"));
        //49
        countriesDataArrayList.add(new CountriesData("سواحیلی"));
        //50
        countriesDataArrayList.add(new CountriesData("سوئدی"));
        //51
        countriesDataArrayList.add(new CountriesData("تامیلی"));
        //52
        countriesDataArrayList.add(new CountriesData("تلوگو"));
        //53
        countriesDataArrayList.add(new CountriesData("تایلندی"));
        //54
        countriesDataArrayList.add(new CountriesData("اوکراینی"));
        //55
        countriesDataArrayList.add(new CountriesData("اردو"));
        //56
        countriesDataArrayList.add(new CountriesData("ویتنامی"));
        //57
        countriesDataArrayList.add(new CountriesData("والشی"));
        //58
        countriesDataArrayList.add(new CountriesData("ییدیش"));

        // One adapter serves both spinners, so both show the same list in the same order.
        final SpinnerAdapter spinnerAdapter = new SpinnerAdapter((Activity) view.getContext(), R.layout.spinner_layout, R.id.tvCountryText, countriesDataArrayList);

        spinner1 = view.findViewById(R.id.spinner1);

        spinner2 = view.findViewById(R.id.spinner2);

        spinner1.setAdapter(spinnerAdapter);

        spinner2.setAdapter(spinnerAdapter);

        // Source starts at index 1, the Iran flag entry, and target at index 0, the United Kingdom
        // flag entry.
        spinner1.setSelection(1);
        spinner2.setSelection(0);

        // Asks the keyboard for a Done action; the raw input type sets plain text without changing
        // how the field displays its content.
        edtWords.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edtWords.setRawInputType(InputType.TYPE_CLASS_TEXT);

        tvOrigin.setTextColor(Color.parseColor("#388E3C"));

        // getActivity() is null when the fragment is detached, and any exception here falls back
        // to the light theme instead of failing view creation.
        try {
            //<editor-fold desc="Handle Theme">
            sharedPreferences = getActivity().getSharedPreferences("perfes",Context.MODE_PRIVATE);
            isDarkTheme= sharedPreferences.getBoolean("isDark",false);
        }catch (Exception e){
            isDarkTheme =false;
        }

        // Only the two LiveButtons are recoloured for the dark theme, each with a dark face and a
        // darker shadow.
        if(isDarkTheme){
            btnSpeechRecognition.setBackgroundColor(Color.parseColor("#424242"));
            btnSpeechRecognition.setShadowColor(Color.parseColor("#212121"));

            btnTranslate.setBackgroundColor(Color.parseColor("#424242"));
            btnTranslate.setShadowColor(Color.parseColor("#212121"));
        }
        //</editor-fold>

        imgBtnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty clipboard gives a null clip and a non-text item gives null text; either
                // throws below and the empty catch swallows it, so neither the field nor the toast
                // changes.
                try {
                    final ClipboardManager clipboardManager = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData paste = clipboardManager.getPrimaryClip();
                    edtWords.setText(paste.getItemAt(0).getText().toString());
                    MDToast.makeText(view.getContext(),"متن رونوشت شده، جایگذاری شد.",MDToast.LENGTH_SHORT,MDToast.TYPE_INFO).show();
                } catch (Exception e) {
                }
            }
        });

        imgBtnSwapLangs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both positions are read before either is set, so the second setSelection uses
                // the saved value rather than the one just written. Example: source 1 and target 0
                // become source 0 and target 1.
                int s1=spinner1.getSelectedItemPosition();
                int s2=spinner2.getSelectedItemPosition();

                spinner1.setSelection(s2);
                spinner2.setSelection(s1);
            }
        });

        imgBtnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strCopy=tvWords.getText().toString();
                // compareTo returns 0 only on an exact match, so copying is refused only while
                // tvWords holds exactly the placeholder sentence; any other text is copied.
                if (strCopy.compareTo("متن ترجمه شده در این قسمت قرار خواهد گرفت.") != 0) {
                    ClipboardManager clipboardManager =
                            (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData clipData = ClipData.newPlainText("text", strCopy);

                    clipboardManager.setPrimaryClip(clipData);
                    MDToast.makeText(view.getContext(), "متن ترجمه شده، رونوشت شد.", MDToast.LENGTH_SHORT, MDToast.TYPE_INFO).show();

                } else {
                    MDToast.makeText(view.getContext(), "ترجمه‌ای برای رونوشت وجود ندارد.", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING).show();
                }
            }
        });

        imgBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String strShare=tvWords.getText().toString();
                if (strShare.compareTo("متن ترجمه شده در این قسمت قرار خواهد گرفت.") != 0) {

                    // The shared text is the input, a newline, the translation, a blank line and a
                    // fixed signature line; for input "hello" and translation "salam" it starts
                    // "hello\nsalam\n\n" followed by the signature.
                    String str="";
                    str+=edtWords.getText()+"\n";
                    str+=strShare+"\n\n";
                    str+="ترجمه شده توسط فرهنگ زبان آموزی نمونه";

                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.putExtra(Intent.EXTRA_TEXT,str);
                    // The chooser asks the user for the target app every time instead of using a
                    // default handler.
                    startActivity(Intent.createChooser(intent, "به اشتراک گذاری متن ترجمه شده با"));
                } else {
                    MDToast.makeText(view.getContext(), "ترجمه‌ای برای به‌اشتراک‌گذاری وجود ندارد.", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING).show();
                }
            }
        });

        imgBtnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not cancellable, so only its three buttons close it: the positive one starts
                // capture with autofocus and no flash, the negative one with flash and no
                // autofocus, and the neutral one only closes the dialog.
                new AlertDialog.Builder(view.getContext()).setCancelable(false)
                        .setMessage("کاربر گرامی برای استفاده از این قابلیت، لطفا سرویس های گوگل خود را بروزرسانی فرمایید.\nتشخیص متن از تصویر با:")
                        .setPositiveButton("تمرکز خودکار", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(view.getContext(), OcrCaptureActivity.class);
                                intent.putExtra("AutoFocus", true);
                                intent.putExtra("UseFlash", false);
                                // The result comes back to this fragment's onActivityResult under
                                // RC_OCR_CAPTURE, where the recognised text replaces edtWords.
                                startActivityForResult(intent, RC_OCR_CAPTURE);
                            }
                        }).setNegativeButton("روشن شدن فلاش", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(view.getContext(), OcrCaptureActivity.class);
                                intent.putExtra("AutoFocus", false);
                                intent.putExtra("UseFlash", true);
                                startActivityForResult(intent, RC_OCR_CAPTURE);
                            }
                        }).setNeutralButton("بستن", null).show();
            }
        });

        btnTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Whitespace-only input counts as empty because of trim, so no request is sent for
                // it.
                if(edtWords.getText().toString().trim().compareTo("")==0) {
                    MDToast.makeText(view.getContext(), "هیچ متنی برای ترجمه وجود ندارد.", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                    return;
                }

                // A fixed keyword shows a credits toast; there is no return, so the keyword is
                // then translated like any other input.
                if(edtWords.getText().toString().trim().compareTo("appdeveloperjanedoe")==0) {
                    MDToast.makeText(view.getContext(), "برنامه نویس و توسعه دهنده: جین دو\njane.doe@example.com", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();
                }

                // Only a CONNECTED mobile or Wi-Fi network lets the request go out; otherwise a
                // non-cancellable dialog with one dismiss button is shown and nothing is sent.
                boolean connection=checkNetworkState();

                if (connection == false) {
                    AlertDialog alert = new AlertDialog.Builder(view.getContext()).create();
                    alert.setMessage("برای استفاده از این امکان، شما نیازمند اتصال به اینترنت هستید.");
                    alert.setButton(AlertDialog.BUTTON_NEUTRAL, "بسیار خب",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alert.setCancelable(false);
                    alert.show();
                }
                else{
                    // Positions index the list built above, so the languages sent are those
                    // entries' texts, and reordering that list changes what each spinner position
                    // sends.
                    String sourceLanguage=countriesDataArrayList.get(spinner1.getSelectedItemPosition()).getText();
                    String destinationLanguage=countriesDataArrayList.get(spinner2.getSelectedItemPosition()).getText();

                    if (requestQueue == null) {
                        requestQueue = Volley.newRequestQueue(view.getContext());
                    }

                    // POST to the translation endpoint; the response body is handled as a plain
                    // string.
                    final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.translate-service.example/Translator/TextTranslation", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The body is shown without parsing, so whatever the server returns
                            // becomes the text that copy, share and speech act on.
                            tvWords.setText(response);
                        }
                    }, new Response.ErrorListener() {
                        // On a timeout or server error the earlier translation is cleared, so it
                        // is not taken for this text's.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            tvWords.setText(R.string.translation_placeholder);
                            MDToast.makeText(view.getContext(), "خطا در برقراری ارتباط...", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Sent as form fields. Volley calls this while it builds the request
                            // body, so the input text is read then, not at click time.
                            Map<String, String> params = new HashMap<>();
                            params.put("text", edtWords.getText().toString());
                            params.put("sourceLanguage", sourceLanguage);
                            params.put("destinationLanguage", destinationLanguage);
                            return params;
                        }
                    };

                    // A 4000 ms timeout with 0 retries and a backoff multiplier of 1.0 means one
                    // attempt: with no reply after 4 seconds the error listener runs once.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1.0f));
                    requestQueue.add(stringRequest);
                }
            }
        });

        //<editor-fold desc="Text To Speech">
        textToSpeech = new TextToSpeech(view.getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // On success the engine is switched to US English; if that language's data is
                // missing or unsupported the speak button is disabled, while on init failure only
                // a toast is shown and the button stays enabled.
                if (status == TextToSpeech.SUCCESS) {
                    int result =textToSpeech.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        MDToast.makeText(view.getContext(),"زبان انگلیسی توسط دستگاه شما پشتیبانی نمی‌شود.",MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR).show();
                        imgBtnTextToSpeech.setEnabled(false);
                    }
                }else{
                    MDToast.makeText(view.getContext(),"در آماده سازی تبدیل نوشته به گفتار، مشکلی رخ داده است.",MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR).show();
                }
            }
        });

        imgBtnTextToSpeech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strWords=tvWords.getText().toString();
                if(strWords.compareTo("متن ترجمه شده در این قسمت قرار خواهد گرفت.")!=0) {
                    // QUEUE_FLUSH drops whatever is still being spoken, so repeated taps restart
                    // the current translation instead of queueing copies of it.
                    textToSpeech.speak(tvWords.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                }else{
                    MDToast.makeText(view.getContext(),"ترجمه‌ای برای تبدیل به گفتار وجود ندارد.",MDToast.LENGTH_LONG,MDToast.TYPE_WARNING).show();
                }
            }
        });
        //</editor-fold>

        btnSpeechRecognition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recognition is offered only with a CONNECTED mobile or Wi-Fi network, the same
                // check the translate button uses.
                boolean connection=checkNetworkState();
                if(connection==false)
                {
                    AlertDialog alert = new AlertDialog.Builder(view.getContext()).create();
                    alert.setMessage("برای استفاده از این امکان، شما نیازمند اتصال به اینترنت هستید.");
                    alert.setButton(AlertDialog.BUTTON_NEUTRAL, "بسیار خب",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alert.setCancelable(false);
                    alert.show();
                }
                else
                {
                    // The dialog position goes straight to Speech(), whose switch maps 0 to 13
                    // onto locale tags in exactly this order, so inserting or moving an entry
                    // shifts every later language. Example: the sixth entry gives position 5,
                    // which Speech() sends as ja-JP.
                    ArrayList<String> countryArrayList=new ArrayList<>();

                    countryArrayList.add("English (انگلیسی)");
                    countryArrayList.add("Persian (فارسی)");
                    countryArrayList.add("Arabic (عربی)");
                    countryArrayList.add("Français (فرانسوی)");
                    countryArrayList.add("Deutsch (آلمانی)");
                    countryArrayList.add("日本語 (ژاپنی)");
                    countryArrayList.add("한국어 (کره‌ای)");
                    countryArrayList.add("Italiano (ایتالیایی)");
                    countryArrayList.add("Pусский (روسی)");
                    countryArrayList.add("Türk (ترکی)");
                    countryArrayList.add("Español (اسپانیایی)");
                    countryArrayList.add("(عبری) עברית");
                    countryArrayList.add("漢語 (چینی)");
                    countryArrayList.add("हिन्दी (هندی)");

                    ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_expandable_list_item_1,countryArrayList);
                    DialogPlus.newDialog(view.getContext())
                            .setAdapter(arrayAdapter)
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                    // Stored in the field before Speech() runs, because Speech()
                                    // takes no argument and reads the choice from there.
                                    countrySpeech=position;
                                    Speech();
                                    dialog.dismiss();
                                }
                            })
                            .setExpanded(true,800)
                            .setHeader(R.layout.list_set_language_header)
                            .create()
                            .show();
                }
            }
        });

        //<editor-fold desc="Show TapTarget">
        SharedPreferences sharedPreferences = view.getContext().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Read from a different preferences file than the theme flag; the tour shows while the key
        // is missing or true.
        boolean isHelpTranslate = sharedPreferences.getBoolean("isHelpTranslate", true);

        if (isHelpTranslate) {
            // Each overlay is built in the previous one's onDismiss, so the five appear one after
            // another: paste, camera, copy, share and speech recognition. A tap anywhere dismisses
            // one and moves on.
            new GuideView.Builder(view.getContext())
                    .setTitle("التحاق متن")
                    .setContentText("از این قسمت قادر خواهید بود که متن از قبل کپی شده را التحاق نمایید.")
                    .setDismissType(GuideView.DismissType.anywhere)
                    .setTargetView(imgBtnPaste)
                    .setContentTextSize(12)//optional
                    .setTitleTextSize(14)//optional
                    .setGuideListener(new GuideView.GuideListener() {
                        @Override
                        public void onDismiss(View view) {
                            new GuideView.Builder(view.getContext())
                                    .setTitle("شناسایی متن")
                                    .setContentText("با استفاده از این ویژگی شما قادر خواهید بود تا متن انگلیسی مورد نظر را اسکن نمایید.")
                                    .setDismissType(GuideView.DismissType.anywhere)
                                    .setTargetView(imgBtnCamera)
                                    .setContentTextSize(12)//optional
                                    .setTitleTextSize(14)//optional
                                    .setGuideListener(new GuideView.GuideListener() {
                                        @Override
                                        public void onDismiss(View view) {
                                            new GuideView.Builder(view.getContext())
                                                    .setTitle("رونوشت متن")
                                                    .setContentText("با استفاده از این ویژگی قادر خواهید بود تا متون ترجمه شده را کپی نمایید.")
                                                    .setDismissType(GuideView.DismissType.anywhere)
                                                    .setTargetView(imgBtnCopy)
                                                    .setContentTextSize(12)//optional
                                                    .setTitleTextSize(14)//optional
                                                    .setGuideListener(new GuideView.GuideListener() {
                                                        @Override
                                                        public void onDismiss(View view) {
                                                            new GuideView.Builder(view.getContext())
                                                                    .setTitle("اشتراک گذاری متن")
                                                                    .setContentText("با استفاده از این ویژگی قادر خواهید بود تا متون ترجمه شده را به اشتراک بگذارید.")
                                                                    .setDismissType(GuideView.DismissType.anywhere)
                                                                    .setTargetView(imgBtnShare)
                                                                    .setContentTextSize(12)//optional
                                                                    .setTitleTextSize(14)//optional
                                                                    .setGuideListener(new GuideView.GuideListener() {
                                                                        @Override
                                                                        public void onDismiss(View view) {
                                                                            new GuideView.Builder(view.getContext())
                                                                                    .setTitle("تشخیص گفتار")
                                                                                    .setContentText("لغات را تلفظ کنید تا نرم افزار صدای شما را تشخیص داده و در قسمت جستجو وارد کند.")
                                                                                    .setDismissType(GuideView.DismissType.anywhere)
                                                                                    .setTargetView(btnSpeechRecognition)
                                                                                    .setContentTextSize(12)//optional
                                                                                    .setTitleTextSize(14)//optional
                                                                                    .build()
                                                                                    .show();
                                                                        }
                                                                    }).build().show();
                                                        }
                                                    }).build().show();
                                        }
                                    }).build().show();
                        }
                    }).build().show();
            // The flag is cleared once the first overlay has been shown, not when the chain ends,
            // so leaving the screen partway through means the remaining overlays are not shown
            // again.
            editor.putBoolean("isHelpTranslate", false);
            editor.apply();
        }
        //</editor-fold>

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1023 is the request code Speech() uses; the first entry of EXTRA_RESULTS is taken as the
        // recognised text and replaces the input.
        if (requestCode == 1023) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                ArrayList<String> listResultText = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edtWords.setText(listResultText.get(0));
            }
        } else if (requestCode == RC_OCR_CAPTURE) {
            // The capture activity's result is compared with the Play services success status, and
            // the text is read from its "String" extra.
            if (CommonStatusCodes.SUCCESS == resultCode) {
                if (data != null) {
                    String text = data.getStringExtra("String");
                    edtWords.setText(text);
                    MDToast.makeText(view.getContext(), "متن مورد نظر از تصویر مربوطه پردازش شد.", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
                } else {
                    MDToast.makeText(view.getContext(), "هیچ متنی برای پردازش وجود نداشت.", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING).show();
                }
            } else {
                MDToast.makeText(view.getContext(), "پردازش متن از تصویر با خطا مواجه گشت.", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING).show();
            }
        } else {
            // Request codes this fragment did not start go to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Builds a free-form recognition request in the language chosen in the dialog and starts it
     * under request code 1023, which onActivityResult matches. Example: countrySpeech 1 gives
     * fa-IR and 12 gives yue-Hant-HK.
     */
    private void Speech() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        switch (countrySpeech){
            case 0:
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                break;
            case 1:
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"fa-IR");
                break;
            case 2:
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ar-SA");
                break;
            case 3:
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fr-FR");
                break;
            case 4:
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "de-DE");
                break;
            case 5:
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ja-JP");
                break;
            case 6:
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR");
                break;
            case 7:
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "it-IT");
                break;
            case 8:
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ru-RU");
                break;
            case 9:
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"tr-TR");
                break;
            case 10:
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "es-ES");
                break;
            case 11:
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "he-IL");
                break;
            case 12:
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "yue-Hant-HK");
                break;
            case 13:
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"hi-IN");
                break;
            // Only positions outside 0 to 13 reach here; no EXTRA_LANGUAGE is added then, so the
            // recognizer uses its default language, and this line changes the text-to-speech
            // engine's language instead.
            default:
                textToSpeech.setLanguage(Locale.US);
                break;
        }
        try {
            // When no activity can handle the recognition intent this throws
            // ActivityNotFoundException, which becomes an error toast.
            startActivityForResult(intent, 1023);
        } catch (ActivityNotFoundException a) {
            MDToast.makeText(view.getContext(),"دستگاه شما قادر به پشتیبانی این امکان نمی‌باشد.",MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR).show();
        }
    }

    /**
     * Reports a connection only when the mobile or the Wi-Fi network is CONNECTED. Every other
     * state, including CONNECTING, yields false, since both later paths return false.
     */
    private boolean checkNetworkState() {
        // Uses the activity's system service, so this runs only while the fragment is attached;
        // both callers are click handlers on the live view.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Other network types are never consulted. A device may lack one of the two types, so its
        // info can be null.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // CONNECTED is tested first, so mobile DISCONNECTED together with Wi-Fi CONNECTED still
        // yields true.
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        } else if ((mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED)) {
            return false;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the engine created in onCreateView, so a recreated view starts with a fresh
        // engine while the old one releases its resources.
        textToSpeech.shutdown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopped here rather than in onDestroyView, so one queue serves every view this
            // fragment creates; it is still null if no translation was ever sent.
            requestQueue.stop();
        }
    }
}
