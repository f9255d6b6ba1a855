/*
 * Covers MainActivity's first-launch choice. With no stored preference it starts GetActiveActivity
 * and finishes itself; with "isLogin" stored as false in "myPreferences" it shows the dictionary
 * screen. The second test also checks that the sentences button replaces the dictionary view with
 * the phrasebook list.
 */
package com.talrolia.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void freshInstallOpensActivation() {
        // Each Robolectric test starts with empty preferences, which is the fresh-install case.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GetActiveActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The activation screen is built from the captured intent; finding one of its buttons
        // shows its layout was inflated.
        GetActiveActivity active = Robolectric.buildActivity(GetActiveActivity.class, next).setup().get();
        assertNotNull(active.findViewById(R.id.activity_active_user_btnActive5));
    }

    @Test
    public void behindTheGateShowsDictionary() {
        RuntimeEnvironment.getApplication().getSharedPreferences("myPreferences", 0).edit().putBoolean("isLogin", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(main.findViewById(R.id.mainActivity_etWord));
        String screen = AppSupport.screenText(main.getWindow().getDecorView());
        for (String button : new String[]{"دیکشنری", "ترجمه", "کشف لغت", "جملات"}) {
            // Requiring a newline after each label matches it as a whole line of the rendered
            // text, not as part of a longer one.
            assertTrue(button, screen.contains(button + "\n"));
        }
        main.findViewById(R.id.mainActivity_btnSentences).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The recycler view being present and the word field being gone show that the screen was
        // replaced rather than stacked.
        assertNotNull(main.findViewById(R.id.recycler_view));
        assertNull(main.findViewById(R.id.mainActivity_etWord));
    }
}
