/*
 * Drives the dictionary search screen of MainActivity under Robolectric against a stub server,
 * whose recorded requests the tests inspect. start() opens a fresh activity past the activation
 * gate before each test. Each test then types into the word field, waits for the word list's
 * adapter to appear, and checks rows, help text, dialog actions or request parameters. Row actions
 * go through act(), which taps the first row and picks an entry in the DialogPlus list found by
 * walking the window's view tree. Searches finish on background network threads, so assertions
 * come after waitFor polling, or after a sleep followed by idling the main looper.
 */
package com.talrolia.dictionary;

import static com.talrolia.dictionary.AppSupport.latestToast;
import static com.talrolia.dictionary.AppSupport.screenText;
import static com.talrolia.dictionary.AppSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.NetworkDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

import stubserver.StubServer;
import utility.Word;
import utility.WordJsonParser;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
    /**
     * Help text expected whenever the list is cleared or the field holds only blanks.
     */
    private static final String PROMPT = "واژه مورد نظر را جست و جو نمایید...";

    private MainActivity main;
    private EditText word;
    private ListView list;
    private TextView help;

    @Before
    public void start() {
        main = AppSupport.startBehindGate();
        // Idling the main looper runs work posted during start-up before the views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        word = main.findViewById(R.id.mainActivity_etWord);
        list = main.findViewById(R.id.lstWords);
        help = main.findViewById(R.id.mainActivity_etHelp);
    }

    @Test
    public void typingSearchesAndListsTheWords() throws InterruptedException {
        word.setText("book");
        // The adapter is set only once a search answer has been handled, so polling for it marks
        // the end of the search.
        waitFor(() -> list.getAdapter() != null);
        // The stub keeps the last parameters sent to each path, so the user id carried by the
        // search can be checked after the fact.
        assertEquals("7", StubServer.lastParams("/Words/GetWordsPro").get("userID"));
        assertEquals(View.GONE, help.getVisibility());
        // Every listed label and value must appear somewhere in the first row's rendered text;
        // each assertion message names the piece that is missing.
        String row = row(list);
        for (String s : new String[]{"واژه انگلیسی: book", "کتاب", "معنای فارسی شماره 2: رزرو کردن",
                "فرهنگ منبع: فرهنگ جامع دو سویه ۱۱ جلدی", "مشتق شماره 1: booking", "اصطلاح: book club"}) {
            assertTrue(s, row.contains(s));
        }
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void unknownWordShowsNoDataAndServerErrorShowsConnectionMessage() throws InterruptedException {
        word.setText("zzzz");
        // failWith(500) makes the next request fail, so the second search must replace the no-data
        // text with the connection-error text.
        waitFor(() -> help.getText().toString().equals("هیچ داده ای یافت نشد."));
        StubServer.failWith(500);
        word.setText("book");
        waitFor(() -> help.getText().toString().equals("خطا در برقراری ارتباط..."));
    }

    @Test
    public void aLateAnswerForOlderTextIsDroppedAndOneQueueServesTheSearches() throws InterruptedException {
        // Dispatcher threads are counted before searching, so the final check measures only the
        // threads added by these two searches.
        long dispatchers = volleyDispatchers();
        // The answer for "h" is held back while "ho" is typed 300 ms later, so the stale "h" reply
        // can arrive after the "ho" reply.
        StubServer.slowDown("h", 1000);
        word.setText("h");
        Thread.sleep(300);
        word.setText("ho");
        waitFor(() -> list.getAdapter() != null);
        // Sleeping past the delay lets the late "h" reply arrive, and idling runs its callback;
        // the list must still show the single "ho" result.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list).contains("house"));
        // A Volley RequestQueue starts a fixed set of dispatcher threads, four by default, so a
        // queue per search would push the increase past four.
        assertTrue(volleyDispatchers() - dispatchers <= 4);
    }

    @Test
    public void rowActionsAndFavourites() throws InterruptedException {
        AppSupport.setWifiOnly();
        word.setText("book");
        waitFor(() -> list.getAdapter() != null);
        // Action 0 adds the word to favourites; the toast is awaited because the add request
        // finishes off the main thread.
        act(main, list, 0);
        waitFor(() -> latestToast().equals("واژه مورد نظر به کلمات مورد علاقه اضافه گردید."));
        assertTrue(StubServer.lastSecure("/Words/AddFavWord"));

        // Action 1 shares the word: the started intent is a chooser wrapping a send intent whose
        // text begins with the word, then its first meaning, each on its own line.
        act(main, list, 1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("book\nکتاب\n"));

        // The current engine is captured first so the test can tell that speaking through action 2
        // reuses it rather than creating a new TextToSpeech.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        act(main, list, 2);
        assertSame(engine, ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("book", shadowOf(engine).getLastSpokenText());

        // Action 3 copies the word and its meaning joined by a newline.
        act(main, list, 3);
        ClipboardManager clip = main.getSystemService(ClipboardManager.class);
        assertEquals("book\nکتاب", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Robolectric records the started intent without launching it, so the favourites screen is
        // built from that intent by hand.
        shadowOf(main).clickMenuItem(R.id.menu_fav_words);
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity favs = Robolectric.buildActivity(FavWordsActivity.class, next).setup().get();
        ListView favList = favs.findViewById(R.id.lstFavWords);
        waitFor(() -> favList.getAdapter() != null);
        assertEquals(1, favList.getAdapter().getCount());
        assertTrue(row(favList).contains("واژه انگلیسی: book"));
        engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        act(favs, favList, 2);
        assertSame(engine, ShadowTextToSpeech.getLastTextToSpeechInstance());

        // Deleting in the favourites screen opens a new instance of that screen, tracked in the
        // static FavWordsActivity.fa, so the wait is for fa to change and for its list to load.
        act(favs, favList, 0);
        waitFor(() -> FavWordsActivity.fa != favs
                && ((ListView) FavWordsActivity.fa.findViewById(R.id.lstFavWords)).getAdapter() != null);
        assertNotSame(favs, FavWordsActivity.fa);
        assertEquals(0, ((ListView) FavWordsActivity.fa.findViewById(R.id.lstFavWords)).getAdapter().getCount());
        assertTrue(StubServer.lastSecure("/Words/DeleteFavWord"));
    }

    @Test
    public void wordWithoutMeaningsSharesItsWord() throws InterruptedException {
        // The stub answers "yawn" with a word that has no meanings; the shared text must still
        // start with the word and a newline.
        word.setText("yawn");
        waitFor(() -> list.getAdapter() != null);
        act(main, list, 1);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("yawn\n"));
    }

    @Test
    public void manualModeBlankTextAndClear() throws InterruptedException {
        // The search button stays disabled in automatic mode; checking the toggle switches to
        // manual mode and enables it.
        Button search = main.findViewById(R.id.mainActivity_btnSearch);
        ToggleButton toggle = main.findViewById(R.id.toggleButton);
        assertFalse(search.isEnabled());
        toggle.setChecked(true);
        assertTrue(search.isEnabled());
        // In manual mode, typing alone sends nothing: after a sleep and an idle, no search
        // parameters are recorded and the list still has no adapter.
        word.setText("book");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StubServer.lastParams("/Words/GetWordsPro").isEmpty());
        assertNull(list.getAdapter());

        search.performClick();
        waitFor(() -> list.getAdapter() != null);
        // Clearing removes the adapter and restores the prompt at once, without any network round
        // trip.
        main.findViewById(R.id.mainActivity_imgBtnClearText).performClick();
        assertNull(list.getAdapter());
        assertEquals(PROMPT, help.getText().toString());

        toggle.setChecked(false);
        assertFalse(search.isEnabled());
        word.setText("book");
        waitFor(() -> list.getAdapter() != null);
        // Blank text clears the list and shows the prompt at once, so it is checked without
        // waiting.
        word.setText("   ");
        assertNull(list.getAdapter());
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(PROMPT, help.getText().toString());
    }

    @Test
    public void offlineSearchShowsTheInternetMessage() {
        // Offline, the help text changes at once and no search request is recorded.
        AppSupport.setOnline(false);
        word.setText("book");
        assertEquals("برای استفاده از این امکان، شما نیازمند اتصال به اینترنت هستید.", help.getText().toString());
        assertTrue(StubServer.lastParams("/Words/GetWordsPro").isEmpty());
    }

    @Test
    public void parserKeepsTheWordsBeforeABrokenOne() {
        String ok = "{'enWord':'a','categoryID':7,'pronunciationKey':'k','partOfSpeech':'n','term':'t',"
                + "'translationTerm':'t','exampleTerm':'t','translationExampleTerm':'t',"
                + "'wordMeanings':[{'faWordMeaning':'m','example':'e','translationExample':'x'}],"
                + "'deriveds':[{'enDerived':'d','roleOfDerived':'r','meaningOfDerived':'md'}]}";
        // The middle record renames "term" to "terms". Only one word survives, so parsing stops at
        // the broken record instead of skipping it. The single quotes become double quotes to form
        // valid JSON.
        List<Word> words = WordJsonParser.parseJson(("[" + ok + "," + ok.replace("'term'", "'terms'")
                + "," + ok + "]").replace('\'', '"'));
        assertEquals(1, words.size());
    }

    /** Taps the first row of rows and chooses the given action in its DialogPlus. */
    private static void act(Activity activity, ListView rows, int action) {
        // getView builds a fresh view for row 0; clicking it opens the row's action dialog.
        rows.getAdapter().getView(0, null, rows).performClick();
        ListView dialog = lastDialogList(activity.getWindow().getDecorView());
        // Positions are offset by one to skip the dialog list's header row at position 0.
        dialog.performItemClick(dialog, action + 1, 0);
    }

    /**
     * Searches the view tree depth first and returns the last matching list in child order, so the
     * newest dialog wins; with children [A, B], both dialog lists, B is returned.
     */
    private static ListView lastDialogList(View view) {
        ListView found = view.getId() == R.id.dialogplus_list ? (ListView) view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView inner = lastDialogList(((ViewGroup) view).getChildAt(i));
            found = inner != null ? inner : found;
        }
        return found;
    }

    private static long volleyDispatchers() {
        // Counts the live threads that are Volley NetworkDispatcher instances.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    private static String row(ListView rows) {
        // Renders the first row as text through screenText.
        return screenText(rows.getAdapter().getView(0, null, rows));
    }
}
