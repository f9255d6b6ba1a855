/*
 * Exercises the translate and find-words screens of MainActivity against the stub server. open()
 * starts past the activation gate, marks the device online and shows a screen; it must run first
 * because it assigns main for the other helpers. click() presses a view and idles the main looper
 * so posted work runs before the next assertion. The tests cover language swap, translation
 * requests and their failure, guards on copy, share and speech before any result, paste, the
 * speech-recognition language picker, and shutdown of the find-words text-to-speech engine on
 * leaving the screen.
 */
package com.talrolia.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    /**
     * Placeholder shown in a result view before any translation, and shown again after a failed
     * request.
     */
    private static final String NONE_YET = "متن ترجمه شده در این قسمت قرار خواهد گرفت.";

    private MainActivity main;

    private void open(int screenButton) {
        main = AppSupport.startBehindGate();
        AppSupport.setOnline(true);
        main.findViewById(screenButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void translatesEnglishToPersianAfterSwapThenCopiesSharesSpeaks() throws InterruptedException {
        open(R.id.mainActivity_btnTranslate);
        AppSupport.setWifiOnly();
        // Swapping before typing makes English the source; the result is polled because the
        // translation arrives off the main thread.
        click(R.id.swapLangs);
        ((EditText) main.findViewById(R.id.translateFragment_etWords)).setText("good book");
        click(R.id.translateFragment_btnTranslate);
        AppSupport.waitFor(() -> text(R.id.translateFragment_tvWords).equals("خوب کتاب"));

        click(R.id.translateFragment_imgBtnCopy);
        assertEquals("خوب کتاب", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        click(R.id.translateFragment_imgBtnShare);
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("good book\nخوب کتاب\n"));
        click(R.id.translateFragment_imgBtnTextToSpeech);
        assertEquals("خوب کتاب", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // A failed request puts the placeholder back and reports the connection error in a toast.
        StubServer.failWith(500);
        ((EditText) main.findViewById(R.id.translateFragment_etWords)).setText("good");
        click(R.id.translateFragment_btnTranslate);
        AppSupport.waitFor(() -> text(R.id.translateFragment_tvWords).equals(NONE_YET));
        assertEquals("خطا در برقراری ارتباط...", AppSupport.latestToast());
    }

    @Test
    public void speechPickerLanguageReachesRecognizerAndResultFillsText() {
        open(R.id.mainActivity_btnTranslate);
        click(R.id.translateFragment_btnSpeechRecognition);
        ListView list = main.getWindow().getDecorView().findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list);
        // Fourteen languages, once header rows are left out of the count.
        assertEquals(14, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Persian is the second language; the list's header row comes first.
        list.performItemClick(null, 2, 0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
        assertEquals("fa-IR", started.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals(1023, started.requestCode);

        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("سلام دوست", "سلام")));
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, data);
        assertEquals("سلام دوست", text(R.id.translateFragment_etWords));

        // Advancing the looper clock lets delayed main-thread work left by the first pick run
        // before the picker is opened again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(R.id.translateFragment_btnSpeechRecognition);
        list = main.getWindow().getDecorView().findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list);
        // Position 1 is the first language, which asks for English.
        list.performItemClick(null, 1, 0);
        assertEquals("en-US", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void findWordsOnlineTranslatesPersianToEnglish() throws InterruptedException {
        open(R.id.mainActivity_btnFindWords);
        // The switch turns on online translation, so the search goes to the translation service
        // path.
        click(R.id.findWordsFragment_switchOnlineTranslate);
        ((EditText) main.findViewById(R.id.edtWords1)).setText("کتاب");
        click(R.id.findWordsFragment_imgBtnSearch);
        AppSupport.waitFor(() -> text(R.id.findWordsFragment_tvWords).equals("book"));
        assertTrue(StubServer.lastSecure("/Translator/TextTranslation"));

        FindWordsFragment screen = (FindWordsFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container);
        click(R.id.mainActivity_btnDictionary);
        // Switching to the dictionary screen must shut down the find-words engine.
        assertTrue(shadowOf(screen.textToSpeech).isShutdown());
    }

    @Test
    public void findWordsWithSwitchOffShowsError() {
        open(R.id.mainActivity_btnFindWords);
        ((EditText) main.findViewById(R.id.edtWords1)).setText("کتاب");
        click(R.id.findWordsFragment_imgBtnSearch);
        // With the switch off, the search shows an error toast and leaves the placeholder in
        // place.
        assertEquals("خطا در اتصال به بانک اطلاعاتی...", AppSupport.latestToast());
        assertEquals(NONE_YET, text(R.id.findWordsFragment_tvWords));
    }

    @Test
    public void blankTextWarnsAndSendsNothing() throws InterruptedException {
        open(R.id.mainActivity_btnTranslate);
        ((EditText) main.findViewById(R.id.translateFragment_etWords)).setText("   ");
        click(R.id.translateFragment_btnTranslate);
        assertEquals("هیچ متنی برای ترجمه وجود ندارد.", AppSupport.latestToast());
        // The sleep gives any stray request time to reach the stub before checking that none was
        // recorded.
        Thread.sleep(300);
        assertTrue(StubServer.lastParams("/Translator/TextTranslation").isEmpty());
    }

    @Test
    public void copyShareSpeakWarnBeforeAnyTranslation() {
        open(R.id.mainActivity_btnTranslate);
        assertEquals(NONE_YET, text(R.id.translateFragment_tvWords));
        click(R.id.translateFragment_imgBtnCopy);
        assertEquals("ترجمه‌ای برای رونوشت وجود ندارد.", AppSupport.latestToast());
        // Each action before a translation only warns: no clip is set, no activity is started and
        // nothing is spoken.
        assertFalse(clipboard().hasPrimaryClip());
        click(R.id.translateFragment_imgBtnShare);
        assertEquals("ترجمه‌ای برای به‌اشتراک‌گذاری وجود ندارد.", AppSupport.latestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        click(R.id.translateFragment_imgBtnTextToSpeech);
        assertEquals("ترجمه‌ای برای تبدیل به گفتار وجود ندارد.", AppSupport.latestToast());
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void pastePutsClipboardTextInField() {
        open(R.id.mainActivity_btnTranslate);
        clipboard().setPrimaryClip(ClipData.newPlainText("text", "hello friend"));
        click(R.id.translateFragment_imgBtnPaste);
        assertEquals("hello friend", text(R.id.translateFragment_etWords));
        assertEquals("متن رونوشت شده، جایگذاری شد.", AppSupport.latestToast());
    }

    @Test
    public void startsPersianToEnglishAndSwapExchangesBoth() {
        open(R.id.mainActivity_btnTranslate);
        Spinner source = main.findViewById(R.id.spinner1);
        Spinner target = main.findViewById(R.id.spinner2);
        assertEquals("فارسی", ((CountriesData) source.getSelectedItem()).getText());
        assertEquals("انگلیسی", ((CountriesData) target.getSelectedItem()).getText());
        // Persian starts at position 1, so after the swap the source holds the target's 3 and the
        // target holds 1.
        target.setSelection(3);
        click(R.id.swapLangs);
        assertEquals(3, source.getSelectedItemPosition());
        assertEquals(1, target.getSelectedItemPosition());
    }
}
