/*
 * Checks the features reached from MainActivity beyond plain search: the phrasebook grid and its
 * SentenceDetailActivity, text-to-speech and speech input on the dictionary screen, first-run help
 * and GuideView tours, and the dark theme. Helpers open a screen by clicking its button and idling
 * the looper, and lay out a RecyclerView at a fixed size so its view holders exist. Speech input
 * runs through the language dialog so the recognizer intent can be captured. Several tests depend
 * on SharedPreferences flags that persist between activity instances within one test, so the order
 * of launches matters.
 */
package com.talrolia.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
    /**
     * Primary colour expected under the dark theme, compared both with the resolved theme
     * attribute and with button backgrounds.
     */
    private static final int DARK = 0xFF424242;

    private static void show(MainActivity main, int button) {
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out; an exact
     * 2000-pixel square leaves room for the rows looked up by position.
     */
    private static RecyclerView laidOut(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        int size = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 2000, 2000);
        return list;
    }

    private static SentenceDetailActivity detail(Intent intent) {
        // setup() takes the activity through its start-up lifecycle, so finishing during creation
        // is already visible afterwards.
        return Robolectric.buildActivity(SentenceDetailActivity.class, intent).setup().get();
    }

    /**
     * Clicks the speech button, answers the alert dialog with the given button, and returns the
     * intent started for a result.
     */
    private static IntentForResult speech(MainActivity main, int choice) {
        main.findViewById(R.id.mainActivity_imgBtnSpeechToText).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Shows a screen and clicks through its tour; returns the number of steps.
     */
    private static int tour(MainActivity main, int button) {
        show(main, button);
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int steps = 0;
        // A click dismisses a GuideView and may add the next step, so after each click the scan
        // restarts from child 0 (i becomes -1, then 0). The cap of 10 ends the loop if a guide
        // never goes away.
        for (int i = 0; i < decor.getChildCount() && steps < 10; i++) {
            if (decor.getChildAt(i) instanceof GuideView) {
                decor.getChildAt(i).performClick();
                steps++;
                i = -1;
            }
        }
        return steps;
    }

    private static int primaryColor(Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, value.data holds the final colour value rather than a reference
        // to it.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void phrasebookOpensACategory() {
        MainActivity main = AppSupport.startBehindGate();
        show(main, R.id.mainActivity_btnSentences);
        // The kept fragment makes its view again, as when it comes back from a back stack.
        Fragment screen = main.getFragmentManager().findFragmentById(R.id.fragment_container);
        main.getFragmentManager().beginTransaction().detach(screen).commitNow();
        main.getFragmentManager().beginTransaction().attach(screen).commitNow();
        RecyclerView grid = laidOut(main);
        // The grid has two columns and six categories; position 3 opens the hotel category.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(6, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();

        // The detail screen is built from the captured intent; its six pairs render Persian first,
        // then English.
        SentenceDetailActivity hotel = detail(shadowOf(main).getNextStartedActivity());
        assertEquals("جملات کاربردی هتل", ((TextView) hotel.findViewById(R.id.tvtoolbartitle)).getText().toString());
        RecyclerView pairs = laidOut(hotel);
        assertEquals(6, pairs.getAdapter().getItemCount());
        assertTrue(AppSupport.screenText(pairs).startsWith("آیا شما امشب یک اتاق یک نفره دارید؟\nHave you got a single room for tonight\n"));
        // The home item finishes the detail screen.
        shadowOf(hotel).clickMenuItem(android.R.id.home);
        assertTrue(hotel.isFinishing());
    }

    @Test
    public void unknownOrMissingCategoryCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SentenceDetailActivity.class);
        // Both an intent without the "id" extra and one with id 6 make the screen finish during
        // setup.
        assertTrue(detail(intent).isFinishing());
        assertTrue(detail(intent.putExtra("id", 6)).isFinishing());
    }

    @Test
    public void speaksTheWordAndSearchesWhatIsHeard() throws InterruptedException {
        MainActivity main = AppSupport.startBehindGate();
        AppSupport.setOnline(true);
        EditText word = main.findViewById(R.id.mainActivity_etWord);
        ListView list = main.findViewById(R.id.lstWords);
        word.setText("book");
        AppSupport.waitFor(() -> list.getAdapter() != null);
        main.findViewById(R.id.mainActivity_imgBtnTextToSpeech).performClick();
        DictionaryFragment screen = (DictionaryFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container);
        // The spoken text is read from the fragment's own textToSpeech field.
        assertEquals("book", shadowOf(screen.textToSpeech).getLastSpokenText());

        IntentForResult asked = speech(main, DialogInterface.BUTTON_POSITIVE);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // Request code 1023 must match the one that handles the recognizer result.
        assertEquals(1023, asked.requestCode);
        ArrayList<String> heard = new ArrayList<>(Arrays.asList("سلام", "x"));
        // Only the first recognized phrase fills the word field, and the search it starts brings
        // up "hello".
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("سلام", word.getText().toString());
        AppSupport.waitFor(() -> AppSupport.screenText(list.getAdapter().getView(0, null, list)).contains("hello"));
    }

    @Test
    public void speechChoicesSetTheLanguage() {
        MainActivity main = AppSupport.startBehindGate();
        AppSupport.setOnline(true);
        // The positive button asks for Persian and the negative button asks for English.
        assertEquals("fa-IR", speech(main, DialogInterface.BUTTON_POSITIVE).intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals("en-US", speech(main, DialogInterface.BUTTON_NEGATIVE).intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void speechHelpOpensOnce() {
        // With "isLogin" false the gate is passed; the first launch starts HelpSpeechActivity and
        // clears "isHelpSpeech", so the second launch starts nothing.
        AppSupport.prefs().edit().putBoolean("isLogin", false).commit();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent help = shadowOf(first).getNextStartedActivity();
        assertEquals(HelpSpeechActivity.class.getName(), help.getComponent().getClassName());
        assertFalse(AppSupport.prefs().getBoolean("isHelpSpeech", true));
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void toursShowOnceEach() {
        MainActivity main = AppSupport.startBehindGate();
        // All three tour flags are set so that each tour shows. The second round counts zero
        // steps, so each tour clears its own flag after showing.
        AppSupport.prefs().edit().putBoolean("isHelpMain", true).putBoolean("isHelpTranslate", true)
                .putBoolean("isHelpFindWord", true).commit();
        assertEquals(4, tour(main, R.id.mainActivity_btnDictionary));
        assertEquals(5, tour(main, R.id.mainActivity_btnTranslate));
        assertEquals(1, tour(main, R.id.mainActivity_btnFindWords));
        assertEquals(0, tour(main, R.id.mainActivity_btnDictionary) + tour(main, R.id.mainActivity_btnTranslate)
                + tour(main, R.id.mainActivity_btnFindWords));
    }

    @Test
    public void darkThemeToggleSticks() {
        MainActivity main = AppSupport.startBehindGate();
        // The "isDark" flag lives in the "perfes" preferences file rather than the one read by
        // AppSupport.prefs().
        SharedPreferences perfes = main.getSharedPreferences("perfes", 0);
        assertEquals(0xFF388E3C, primaryColor(main));
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_dark_theme));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(perfes.getBoolean("isDark", false));
        // Toggling saves the flag and destroys the activity, so a newly built one picks up the
        // dark theme.
        assertTrue(main.isDestroyed());

        MainActivity dark = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(DARK, primaryColor(dark));
        show(dark, R.id.mainActivity_btnTranslate);
        // Translate screen buttons take the dark colour too, as does a detail screen opened
        // afterwards; toggling again clears the flag.
        for (int id : new int[]{R.id.translateFragment_btnTranslate, R.id.translateFragment_btnSpeechRecognition}) {
            assertEquals(DARK, ((ColorDrawable) dark.findViewById(id).getBackground()).getColor());
        }
        assertEquals(DARK, primaryColor(detail(new Intent(dark, SentenceDetailActivity.class).putExtra("id", 3))));
        shadowOf(dark).clickMenuItem(R.id.menu_dark_theme);
        assertFalse(perfes.getBoolean("isDark", true));
    }
}
