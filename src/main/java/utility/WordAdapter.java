/*
 * Builds one list row per Word by adding a labelled text line to a vertical container for each
 * field that holds a value, then attaches a tap menu to that row. getView reads the Word at the
 * given position and skips fields that are null or the literal text "null". It numbers repeated
 * meanings, examples and derived forms by their one-based list position, then wires the row's
 * click listener. That click opens a four-entry DialogPlus sheet whose item position picks an
 * action: add to favourites over the network, share as plain text, speak the English word, or copy
 * it with its first meaning. The text-to-speech engine and the Volley request queue are fields
 * created on first need and then reused by every row, and checkNetworkState gates the only network
 * action.
 */
package utility;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talrolia.dictionary.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Row data is read from the typed words list rather than through the adapter's own getItem, so
 * both must refer to the same list.
 */
public class WordAdapter extends ArrayAdapter {
    /**
     * Same reference handed to the superclass, so getView indexes the list whose size the adapter
     * reports to its ListView.
     */
    private List<Word> words;
    /**
     * Package-private and shared by all rows; stays null until the first getView call creates it,
     * and is set to US English only once its init callback reports success.
     */
    TextToSpeech textToSpeech;
    /**
     * Assigned inside the favourite request's getParams, each time that request builds its body,
     * to read the stored user id.
     */
    private SharedPreferences setting;
    /**
     * Created on the first favourite request and reused afterwards, so every row sends through one
     * Volley queue.
     */
    private RequestQueue requestQueue;

    /**
     * Passes the list and row layout to ArrayAdapter and keeps its own reference for typed access
     * in getView.
     */
    public WordAdapter(@NonNull Context context, @NonNull List<Word> items) {
        super(context, R.layout.word_list_item, items);
        this.words = items;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Position comes from the ListView and lies within the count the adapter reports for this
        // same list.
        Word word = words.get(position);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused, so the lines added
        // below start from the layout's own content; appending them to a recycled row would repeat
        // every field.
        View result = inflater.inflate(R.layout.word_list_item, parent, false);
        // Field lines are appended here in the order written, which fixes the on-screen order:
        // headword, pronunciation, part of speech, source, meanings, term fields, then derived
        // forms.
        LinearLayout linearLayout = result.findViewById(R.id.linItem);
        // Only a null check here, so an English word stored as the text "null" is still shown,
        // unlike the fields that follow.
        if (word.getEnWord() != null) {
            TextView textView = new TextView(getContext());
            textView.setText("واژه انگلیسی: " + word.getEnWord());
            // Each line takes the full width and wraps to its text height; the same params are
            // built anew for every line below.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            linearLayout.addView(textView);
        }
        // A stored value of the literal text "null" counts as missing, the same as a real null;
        // compareTo returns 0 only on an exact, case-sensitive match.
        if (word.getPronunciationKey() != null && word.getPronunciationKey().compareTo("null") != 0) {
            TextView textView = new TextView(getContext());
            textView.setText("کلید تلفظ: " + word.getPronunciationKey());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            linearLayout.addView(textView);
        }
        if (word.getPartOfSpeech() != null && word.getPartOfSpeech().compareTo("null") != 0) {
            TextView textView = new TextView(getContext());
            textView.setText("نقش واژه: " + word.getPartOfSpeech());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            linearLayout.addView(textView);
        }
        // Category codes are compared as strings, so "3" matches while " 3" or "03" fall through
        // every test to the empty name.
        if (word.getCategory() != null) {
            Log.i("tttt", word.getCategory() + "---");

            // Category code to the name of the source dictionary
            String reference = word.getCategory().equals("1") ? "فرهنگ جامع ۷ جلدی انگلیسی به فارسی" :
                    word.getCategory().equals("2") ? "فرهنگ جامع ۴ جلدی فارسی به انگلیسی" :
                            word.getCategory().equals("3") ? "فرهنگ جامع دو سویه ۱۱ جلدی" :
                                    word.getCategory().equals("4") ? "فرهنگ جامع دو سویه + ۱۰ فرهنگ تطبیقی" :
                                            word.getCategory().equals("5") ? "فرهنگ هدیه انگلیسی به فارسی" :
                                                    word.getCategory().equals("6") ? "فرهنگ همسفر انگلیسی به فارسی" :
                                                            word.getCategory().equals("7") ? "فرهنگ هدیه فارسی به انگلیسی" :
                                                                    word.getCategory().equals("8") ? "فرهنگ همسفر فارسی به انگلیسی" :
                                                                            word.getCategory().equals("9") ? "فرهنگ همراه انگلیسی به فارسی" :
                                                                                    word.getCategory().equals("10") ? "فرهنگ همراه فارسی به انگلیسی" :
                                                                                            word.getCategory().equals("11") ? "فرهنگ زودآموز انگلیسی به فارسی" :
                                                                                                    word.getCategory().equals("12") ? "فرهنگ زودآموز فارسی به انگلیسی" :
                                                                                                            word.getCategory().equals("13") ? "فرهنگ فراگیر انگلیسی به فارسی" :
                                                                                                                    word.getCategory().equals("14") ? "فرهنگ فراگیر فارسی به انگلیسی" :
                                                                                                                            word.getCategory().equals("15") ? "فرهنگ فارسی به فارسی" :
                                                                                                                                    word.getCategory().equals("16") ? "فرهنگ همسفر دوسویه" :
                                                                                                                                            word.getCategory().equals("17") ? "فرهنگ همراه دوسویه" :
                                                                                                                                                    word.getCategory().equals("18") ? "فرهنگ زودآموز دوسویه" :
                                                                                                                                                            word.getCategory().equals("19") ? "فرهنگ فراگیر دوسویه" :
                                                                                                                                                                    word.getCategory().equals("20") ? "فرهنگ گسترده دوسویه" : "";
            // The source line is added whenever a category exists, even for a code outside 1 to
            // 20, in which case only the label shows with an empty name; for example category "3"
            // picks the third name in the chain above.
            TextView textView = new TextView(getContext());
            textView.setText("فرهنگ منبع: " + reference);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            linearLayout.addView(textView);
        }
        // For each meaning index i up to three lines are added, for the meaning, its example and
        // the example's translation, each tested for null and "null" on its own, so an example can
        // appear without its meaning text.
        for (int i = 0; i < word.getWordMeanings().size(); i++) {
            if (word.getWordMeanings().get(i).getFaWordMeaning() != null && word.getWordMeanings().get(i).getFaWordMeaning().compareTo("null") != 0) {
                int j = i + 1;
                TextView textView = new TextView(getContext());
                // The first meaning is shown bare and a numbered label starts from the second; for
                // example i = 1 gives j = 2, so the line reads the label, 2, a colon and the text.
                if (j != 1)
                    textView.setText("معنای فارسی شماره " + j + ": " + word.getWordMeanings().get(i).getFaWordMeaning());
                else
                    textView.setText(word.getWordMeanings().get(i).getFaWordMeaning());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                linearLayout.addView(textView);


            }
            if (word.getWordMeanings().get(i).getExample() != null && word.getWordMeanings().get(i).getExample().compareTo("null") != 0) {
                TextView textView = new TextView(getContext());
                // Examples always carry the label and one-based index, even for the first meaning,
                // so under an unnumbered first meaning its example reads as number 1.
                textView.setText("مثال شماره " + (i + 1) + ": " + word.getWordMeanings().get(i).getExample());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                linearLayout.addView(textView);
            }
            if (word.getWordMeanings().get(i).getTranslationExample() != null && word.getWordMeanings().get(i).getTranslationExample().compareTo("null") != 0) {
                TextView textView = new TextView(getContext());
                textView.setText("ترجمه مثال شماره " + (i + 1) + ": " + word.getWordMeanings().get(i).getTranslationExample());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                linearLayout.addView(textView);
            }
        }
        // Term, its translation, its example and that example's translation are single fields on
        // the word, each shown alone when present.
        if (word.getTerm() != null && word.getTerm().compareTo("null") != 0) {
            TextView textView = new TextView(getContext());
            textView.setText("اصطلاح: " + word.getTerm());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            linearLayout.addView(textView);
        }
        if (word.getTranslationTerm() != null && word.getTranslationTerm().compareTo("null") != 0) {
            TextView textView = new TextView(getContext());
            textView.setText("ترجمه اصطلاح: " + word.getTranslationTerm());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            linearLayout.addView(textView);
        }
        if (word.getExampleTerm() != null && word.getExampleTerm().compareTo("null") != 0) {
            TextView textView = new TextView(getContext());
            textView.setText("نمونه اصطلاح: " + word.getExampleTerm());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            linearLayout.addView(textView);
        }
        if (word.getTranslationExampleTerm() != null && word.getTranslationExampleTerm().compareTo("null") != 0) {
            TextView textView = new TextView(getContext());
            textView.setText("ترجمه نمونه اصطلاح: " + word.getTranslationExampleTerm());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            linearLayout.addView(textView);
        }
        // Derived forms follow the meanings pattern: for derived i, up to three lines numbered i +
        // 1, for the form, its role and its meaning.
        for (int i = 0; i < word.getDeriveds().size(); i++) {
            if (word.getDeriveds().get(i).getEnDerived() != null && word.getDeriveds().get(i).getEnDerived().compareTo("null") != 0) {
                TextView textView = new TextView(getContext());
                textView.setText("مشتق شماره " + (i + 1) + ": " + word.getDeriveds().get(i).getEnDerived());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                linearLayout.addView(textView);
            }
            if (word.getDeriveds().get(i).getRoleOfDerived() != null && word.getDeriveds().get(i).getRoleOfDerived().compareTo("null") != 0) {
                TextView textView = new TextView(getContext());
                textView.setText("نقش مشتق شماره " + (i + 1) + ": " + word.getDeriveds().get(i).getRoleOfDerived());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                linearLayout.addView(textView);
            }
            if (word.getDeriveds().get(i).getMeaningOfDerived() != null && word.getDeriveds().get(i).getMeaningOfDerived().compareTo("null") != 0) {
                TextView textView = new TextView(getContext());
                textView.setText("معنی مشتق شماره " + (i + 1) + ": " + word.getDeriveds().get(i).getMeaningOfDerived());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                linearLayout.addView(textView);
            }
        }
        // One engine serves all the rows.
        if (textToSpeech == null) {
            // Built with the context from the first getView call; on success the engine is set to
            // US English, otherwise an error toast is shown and the field keeps the engine.
            textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (TextToSpeech.SUCCESS == status) {
                        textToSpeech.setLanguage(Locale.US);
                    } else {
                        MDToast.makeText(getContext(), "در آماده سازی تبدیل نوشته به گفتار، مشکلی رخ داده است.", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                    }
                }
            });
        }
        // The listener sits on the container, not the returned row view, and each tap builds a
        // fresh action list and dialog.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entry order here fixes the positions onItemClick tests: 0 favourite, 1 share, 2
                // speak, 3 copy.
                ArrayList<String> wordAction = new ArrayList<>();
                wordAction.add("اضافه به کلمات مورد علاقه");
                wordAction.add("اشتراک گذاری");
                wordAction.add("تلفظ کردن");
                wordAction.add("کپی کردن");
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(v.getContext(), android.R.layout.simple_expandable_list_item_1, wordAction);
                final DialogPlus dialog = DialogPlus.newDialog(v.getContext())
                        .setAdapter(arrayAdapter)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int pos) {
                                if (pos == 0) {
                                    // Favouriting goes ahead only when checkNetworkState finds a
                                    // connected mobile or Wi-Fi network.
                                    if (checkNetworkState()) {
                                        if (requestQueue == null) {
                                            requestQueue = Volley.newRequestQueue(getContext());
                                        }
                                        // POST sends the form fields from getParams; the success
                                        // toast appears only for a body of exactly "Ok", so any
                                        // other body ends without feedback.
                                        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.dictionary.example/Words/AddFavWord",
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        if (response.compareTo("Ok") == 0) {
                                                            MDToast.makeText(getContext(), "واژه مورد نظر به کلمات مورد علاقه اضافه گردید.", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
                                                        }
                                                    }
                                                }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Any Volley failure, such as a timeout or a non-2xx
                                                // status, shows the same generic error toast.
                                                MDToast.makeText(getContext(), "عملیات با خطا مواجه گردید.", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                                            }
                                        }) {
                                            @Override
                                            protected Map<String, String> getParams() {
                                                // Preferences are read when Volley builds the body,
                                                // not when the menu opens; a missing user id is sent
                                                // as an empty string, and the word is sent as its
                                                // English text.
                                                setting = getContext().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
                                                Map<String, String> map = new HashMap<>();
                                                map.put("userID", setting.getString("userID", ""));
                                                map.put("wordID", word.getEnWord());
                                                return map;
                                            }
                                        };
                                        // Volley runs the request off the main thread and calls
                                        // the listeners above back on the main thread.
                                        requestQueue.add(stringRequest);
                                    } else {
                                        // Offline path: a non-cancelable alert that closes only
                                        // through its single neutral button.
                                        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                        alertDialog.setMessage("برای استفاده از این امکان، شما نیازمند اتصال به اینترنت هستید.");
                                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "بسیار خب", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        });
                                        alertDialog.setCancelable(false);
                                        alertDialog.show();
                                        // Returning here skips dialog.dismiss() below, so the
                                        // action sheet stays open under the alert and the user can
                                        // pick again after reconnecting.
                                        return;
                                    }
                                } else if (pos == 1) {
                                    // The English word, then on the next line the first meaning's
                                    // text; an empty meanings list gives an empty second line
                                    // instead of an exception, and a null first meaning appears as
                                    // the text null.
                                    String word_mean = word.getEnWord() + "\n" + (word.getWordMeanings().isEmpty() ? "" : word.getWordMeanings().get(0).getFaWordMeaning());
                                    // Two line breaks and a fixed sign-off line follow the word
                                    // and meaning.
                                    String word_mean_send = word_mean + "\n" + "\n" + "ترجمه شده توسط فرهنگ زبان آموزی نمونه";
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                                            word_mean_send);
                                    // Wrapping in a chooser shows the app picker with the given
                                    // title on every share instead of going to a saved default
                                    // app.
                                    getContext().startActivity(Intent.createChooser(sendIntent, "به اشتراک گذاری متن ترجمه شده با"));


                                } else if (pos == 2) {
                                    // QUEUE_FLUSH drops anything still being spoken or queued, so
                                    // repeated taps restart the word instead of lining it up.
                                    textToSpeech.speak(word.getEnWord(), TextToSpeech.QUEUE_FLUSH, null);
                                } else if (pos == 3) {
                                    // The try also covers an empty meanings list: get(0) then
                                    // throws and the catch shows the error toast instead of
                                    // copying.
                                    try {
                                        ClipboardManager manager = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                        // The clip holds the English word and the first meaning's
                                        // text on two lines.
                                        ClipData data = ClipData.newPlainText("text", word.getEnWord() + "\n" + word.getWordMeanings().get(0).getFaWordMeaning());
                                        manager.setPrimaryClip(data);
                                        MDToast.makeText(view.getContext(), "واژه به همراه ترجمه آن، رونوشت شد.", MDToast.LENGTH_SHORT, MDToast.TYPE_INFO).show();
                                    } catch (Exception ex) {
                                        MDToast.makeText(view.getContext(), "عملیات با خطا مواجه گردید.", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                                    }
                                }
                                // Reached for positions 1 to 3 and for position 0 when online; a
                                // favourite request may still be running when the sheet closes,
                                // and its toast appears later.
                                dialog.dismiss();
                            }
                        }).setExpanded(true, 800).setHeader(R.layout.word_action_header).create();
                dialog.show();
            }
        });
        return result;
    }

    /**
     * Returns true when either the mobile or the Wi-Fi NetworkInfo is CONNECTED; every other case,
     * including both infos null or in states such as CONNECTING or DISCONNECTED, ends in false
     * through one of the two later returns.
     */
    private boolean checkNetworkState() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device may lack one of the two network types, so its info can be null.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Example: mobile null and Wi-Fi CONNECTED, so the left test stops at the null check, the
        // right one passes, and the result is true.
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        } else if ((mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED)) {
            return false;
        }
        return false;
    }
}
