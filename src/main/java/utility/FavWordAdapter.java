/*
 * Builds one list row per saved Word. getView inflates a fresh row, appends a TextView for each
 * populated field of the word, its meanings and its derived forms, then attaches a click handler
 * that opens a DialogPlus action menu. From that menu the user can delete the word through a
 * remote POST, share it with a send intent, hear it through a TextToSpeech engine, or copy it to
 * the clipboard. The Volley queue and the speech engine are each created on first need and then
 * reused by every row. checkNetworkState decides whether the delete request is sent at all.
 */
package utility;

import android.annotation.SuppressLint;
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
import com.talrolia.dictionary.FavWordsActivity;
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
 * This extends the raw ArrayAdapter type. The list given to the superclass is the same instance
 * kept in words, so both see the same items.
 */
public class FavWordAdapter extends ArrayAdapter {

    /**
     * Created during the first getView call and then shared by every row's speak action.
     */
    TextToSpeech textToSpeech;
    private List<Word> words;
    /**
     * Read again from the "myPreferences" file each time a delete request builds its parameters.
     */
    private SharedPreferences setting;
    /**
     * Created on the first delete and reused for later deletes from any row.
     */
    private RequestQueue queue;


    public FavWordAdapter(@NonNull Context context, @NonNull List<Word> objects) {
        super(context, R.layout.word_list_item, objects);
        words = objects;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull final ViewGroup parent) {

        // position indexes words directly, which matches the count ArrayAdapter reports for the
        // same list.
        final Word word = words.get(position);

        @SuppressLint("ViewHolder") LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is never reused, so every call starts from an empty container. Without that,
        // the TextViews added below would pile up on top of an earlier word's lines.
        View rowView = inflater.inflate(R.layout.word_list_item, parent, false);

        // Field lines are appended in a fixed order: English word, pronunciation key, part of
        // speech, meanings, the four term fields, then derived forms.
        final LinearLayout layout = rowView.findViewById(R.id.linItem);

        //Show English Word part
        if (word.getEnWord() != null) {
            // Unlike the later fields, the English word is still shown when it equals the text
            // "null". Only a Java null hides it.
            TextView textViewEnWord = new TextView(getContext());
            textViewEnWord.setText("واژه انگلیسی: " + word.getEnWord());
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            textViewEnWord.setLayoutParams(params1);
            layout.addView(textViewEnWord);
        }

        //Show PronunciationKey part
        if (word.getPronunciationKey() != null && word.getPronunciationKey().compareTo("null") != 0) {
            // A key that is null or exactly "null" adds no line. compareTo is case-sensitive, so
            // "NULL" would still be shown.
            TextView textViewPronunciationKey = new TextView(getContext());
            textViewPronunciationKey.setText("کلید تلفظ: " + word.getPronunciationKey());
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            textViewPronunciationKey.setLayoutParams(params2);
            layout.addView(textViewPronunciationKey);
        }

        //Show PartOfSpeech part
        if (word.getPartOfSpeech() != null && word.getPartOfSpeech().compareTo("null") != 0) {
            // Same rule as the pronunciation key: a missing value or the exact text "null" hides
            // the line.
            TextView textViewPartOfSpeech = new TextView(getContext());
            textViewPartOfSpeech.setText("بخشی از سخنرانی: " + word.getPartOfSpeech());
            FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            textViewPartOfSpeech.setLayoutParams(params3);
            layout.addView(textViewPartOfSpeech);
        }

        //Show WordMeaning part
        for (int i = 0; i < word.getWordMeanings().size(); i++) {
            // getWordMeanings() is called on every pass and must return a non-null list. The three
            // parts of each meaning are checked separately, so one meaning adds zero to three
            // lines. Labels use i + 1 whatever was skipped: if meaning 0 has only null parts,
            // meaning 1 is still labelled 2.
            if (word.getWordMeanings().get(i).getFaWordMeaning() != null && word.getWordMeanings().get(i).getFaWordMeaning().compareTo("null") != 0) {

                TextView textViewFaWordMeaning = new TextView(getContext());
                textViewFaWordMeaning.setText("معنای فارسی شماره " + (i + 1) + ": " + word.getWordMeanings().get(i).getFaWordMeaning());
                FrameLayout.LayoutParams params9 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                textViewFaWordMeaning.setLayoutParams(params9);
                layout.addView(textViewFaWordMeaning);
            }
            // Checked independently of the meaning line above, so an example can appear even when
            // its meaning text is missing.
            if (word.getWordMeanings().get(i).getExample() != null && word.getWordMeanings().get(i).getExample().compareTo("null") != 0) {

                TextView textViewExample = new TextView(getContext());
                textViewExample.setText("مثال شماره " + (i + 1) + ": " + word.getWordMeanings().get(i).getExample());
                FrameLayout.LayoutParams params7 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                textViewExample.setLayoutParams(params7);
                layout.addView(textViewExample);
            }
            if (word.getWordMeanings().get(i).getTranslationExample() != null && word.getWordMeanings().get(i).getTranslationExample().compareTo("null") != 0) {

                TextView textViewTranslationExample = new TextView(getContext());
                textViewTranslationExample.setText("ترجمه مثال شماره " + (i + 1) + ": " + word.getWordMeanings().get(i).getTranslationExample());
                FrameLayout.LayoutParams params8 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                textViewTranslationExample.setLayoutParams(params8);
                layout.addView(textViewTranslationExample);
            }
        }

        //Show Term part
        if (word.getTerm() != null && word.getTerm().compareTo("null") != 0) {

            // The four term fields are independent of each other. Any subset can appear, always in
            // this order.
            TextView textViewTerm = new TextView(getContext());
            textViewTerm.setText("اصطلاح: " + word.getTerm());
            FrameLayout.LayoutParams params9 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            textViewTerm.setLayoutParams(params9);
            layout.addView(textViewTerm);
        }

        //Show TranslationTerm part
        if (word.getTranslationTerm() != null && word.getTranslationTerm().compareTo("null") != 0) {

            TextView textViewTranslationTerm = new TextView(getContext());
            textViewTranslationTerm.setText("ترجمه اصطلاح: " + word.getTranslationTerm());
            FrameLayout.LayoutParams paramsa = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            textViewTranslationTerm.setLayoutParams(paramsa);
            layout.addView(textViewTranslationTerm);
        }

        //Show Term Example part
        if (word.getExampleTerm() != null && word.getExampleTerm().compareTo("null") != 0) {

            TextView textViewExampleTerm = new TextView(getContext());
            textViewExampleTerm.setText("نمونه اصطلاح: " + word.getExampleTerm());
            FrameLayout.LayoutParams paramsb = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            textViewExampleTerm.setLayoutParams(paramsb);
            layout.addView(textViewExampleTerm);
        }

        //Show TranslationExampleTerm part
        if (word.getTranslationExampleTerm() != null && word.getTranslationExampleTerm().compareTo("null") != 0) {

            TextView textViewTranslationExampleTerm = new TextView(getContext());
            textViewTranslationExampleTerm.setText("ترجمه نمونه اصطلاح: " + word.getTranslationExampleTerm());
            FrameLayout.LayoutParams paramsc = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            textViewTranslationExampleTerm.setLayoutParams(paramsc);
            layout.addView(textViewTranslationExampleTerm);
        }

        //Show Derived part
        for (int i = 0; i < word.getDeriveds().size(); i++) {
            // getDeriveds() must also return a non-null list. Numbering follows the same i + 1
            // rule as the meanings, so a skipped derived form leaves a gap in the labels.
            if (word.getDeriveds().get(i).getEnDerived() != null && word.getDeriveds().get(i).getEnDerived().compareTo("null") != 0) {

                TextView textViewEnDerived = new TextView(getContext());
                textViewEnDerived.setText("مشتق شماره " + (i + 1) + ": " + word.getDeriveds().get(i).getEnDerived());
                FrameLayout.LayoutParams params10 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                textViewEnDerived.setLayoutParams(params10);
                layout.addView(textViewEnDerived);
            }
            if (word.getDeriveds().get(i).getRoleOfDerived() != null && word.getDeriveds().get(i).getRoleOfDerived().compareTo("null") != 0) {

                TextView textViewRoleOfDerived = new TextView(getContext());
                textViewRoleOfDerived.setText("نقش مشتق شماره " + (i + 1) + ": " + word.getDeriveds().get(i).getRoleOfDerived());
                FrameLayout.LayoutParams params11 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                textViewRoleOfDerived.setLayoutParams(params11);
                layout.addView(textViewRoleOfDerived);
            }
            if (word.getDeriveds().get(i).getMeaningOfDerived() != null && word.getDeriveds().get(i).getMeaningOfDerived().compareTo("null") != 0) {

                TextView textViewMeaningOfDerived = new TextView(getContext());
                textViewMeaningOfDerived.setText("معنی مشتق شماره " + (i + 1) + ": " + word.getDeriveds().get(i).getMeaningOfDerived());
                FrameLayout.LayoutParams params12 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                textViewMeaningOfDerived.setLayoutParams(params12);
                layout.addView(textViewMeaningOfDerived);
            }
        }

        //Word pronunciation, one engine for all the rows
        if (textToSpeech == null) {
            // Only the first bound row creates the engine. onInit arrives asynchronously: on
            // success the language is set to US English, otherwise an error toast is shown.
            textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        textToSpeech.setLanguage(Locale.US);
                    } else {
                        MDToast.makeText(getContext(), "در آماده سازی تبدیل نوشته به گفتار، مشکلی رخ داده است.", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                    }
                }
            });
        }

        //Click action
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The order of this list defines the positions handled below: 0 deletes, 1 shares,
                // 2 speaks, 3 copies. Reordering it means changing those branches too.
                final ArrayList<String> lst = new ArrayList<>();
                lst.add("حذف کلمات مورد علاقه");
                lst.add("اشتراک گذاری");
                lst.add("تلفظ کردن");
                lst.add("کپی کردن");


                // A new dialog is built on every click, with a fixed header layout and an expanded
                // height of 800.
                @SuppressLint("ResourceType") DialogPlus dialog = DialogPlus.newDialog(view.getContext())
                        .setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_expandable_list_item_1, lst))
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                                if (position == 0) {
                                    // With no connected mobile or Wi-Fi network, no request is
                                    // sent. A non-cancelable alert with a single dismiss button is
                                    // shown instead.
                                    if (checkNetworkState()) {
                                        // Created lazily so rows that never delete do not build a
                                        // queue. Later deletes from any row share it.
                                        if (queue == null) {
                                            queue = Volley.newRequestQueue(getContext());
                                        }
                                        // For this POST, Volley calls getParams when it builds the
                                        // form-encoded body. The user id is therefore read at send
                                        // time, not when the row was bound.
                                        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.dictionary-service.example/Words/DeleteFavWord",
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {

                                                        // Only a body of exactly "Ok" counts as success. Any
                                                        // other text ends with no toast and no recreate.
                                                        if (response.compareTo("Ok") == 0) {
                                                            MDToast.makeText(getContext(), "واژه مورد نظر از لیست علاقه مندی ها حذف گردید.", MDToast.LENGTH_SHORT, MDToast.TYPE_INFO).show();
                                                            // This goes through the static field on
                                                            // FavWordsActivity, so that field must refer to a
                                                            // live activity when the response arrives.
                                                            FavWordsActivity.fa.recreate();
                                                        }

                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // Every Volley failure, whether network, timeout or
                                                        // server status, ends in this one generic error
                                                        // toast.
                                                        MDToast.makeText(getContext(), "عملیات با خطا مواجه گردید.", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                                                    }
                                                }) {

                                            @Override
                                            protected Map<String, String> getParams() {

                                                // Stored on the adapter field, so the most recent
                                                // read stays there after the request.
                                                setting = getContext().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);

                                                Map<String, String> params = new HashMap<>();
                                                // With no stored id, userID is sent as an empty
                                                // string. wordID carries the English word text
                                                // itself.
                                                params.put("userID", setting.getString("userID", ""));
                                                params.put("wordID", word.getEnWord());

                                                return params;
                                            }
                                        };
                                        queue.add(stringRequest);
                                    } else {
                                        // Built with the adapter's context, which must be able to
                                        // show a dialog.
                                        AlertDialog alert = new AlertDialog.Builder(getContext()).create();
                                        alert.setMessage("برای استفاده از این امکان، شما نیازمند اتصال به اینترنت هستید.");
                                        alert.setButton(AlertDialog.BUTTON_NEUTRAL, "بسیار خب",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        alert.setCancelable(false);
                                        alert.show();
                                    }
                                } else if (position == 1) {
                                    // The caption is the English word, a line break, the first
                                    // meaning's getFaWordMeaning value (or an empty string when
                                    // there are no meanings), then a fixed tagline. A null word or
                                    // meaning is concatenated as the text "null".
                                    String kalame = word.getEnWord();
                                    String mean = word.getWordMeanings().isEmpty() ? "" : word.getWordMeanings().get(0).getFaWordMeaning();
                                    String caption = kalame + "\n" + mean + "\n";
                                    String hashtag = "\nترجمه شده توسط واژه نامه نمونه";

                                    final Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                                    intent.putExtra(Intent.EXTRA_TEXT, caption + hashtag);

                                    // createChooser shows the app picker every time, even if a
                                    // default handler for plain text is set.
                                    getContext().startActivity(Intent.createChooser(intent, "به اشتراک گذاری متن ترجمه شده با"));
                                } else if (position == 2) {
                                    // QUEUE_FLUSH drops whatever the shared engine is still
                                    // saying, so speaking another row interrupts the previous
                                    // word.
                                    textToSpeech.speak(word.getEnWord(), TextToSpeech.QUEUE_FLUSH, null);
                                } else if (position == 3) {
                                    try {
                                        // Unlike sharing, this reads get(0) without an emptiness
                                        // check. A word with no meanings throws here, and the
                                        // catch shows the error toast instead of copying.
                                        ClipboardManager myClip = (ClipboardManager)
                                                view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData myClipData = ClipData.newPlainText("text", word.getEnWord() +
                                                "\n" + word.getWordMeanings().get(0).getFaWordMeaning());
                                        myClip.setPrimaryClip(myClipData);
                                        MDToast.makeText(view.getContext(), "واژه به همراه ترجمه آن، رونوشت شد.", MDToast.LENGTH_SHORT, MDToast.TYPE_INFO).show();
                                    } catch (Exception e) {
                                        MDToast.makeText(view.getContext(), "عملیات با خطا مواجه گردید.", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                                    }

                                }

                                // Runs after every branch, including a failed copy or a request
                                // still in flight, so the menu always closes on selection.
                                dialog.dismiss();
                            }
                        })
                        .setExpanded(true, 800)
                        .setHeader(R.layout.word_action_header)
                        .create();
                dialog.show();
            }
        });

        // Listeners belong to this new row only, so they never carry over to another word.
        return rowView;
    }

    //Network state checking
    private boolean checkNetworkState() {
        // Mobile and Wi-Fi are queried separately through getNetworkInfo.
        ConnectivityManager cmr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // A device may lack one of the two network types, so its info can be null.
        NetworkInfo mobile = cmr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cmr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Returns true as soon as either type reports CONNECTED. Any other combination returns
        // false, including CONNECTING or both infos being null.
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            return true;

        } else if ((mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED)) {


        }
        return false;
    }

}
