/*
 * Moves the activity only through create() and expects it to be finishing already. This shows it
 * calls finish during onCreate without waiting for start or resume.
 */
package zaltafen.sdk.auth.view.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReturnToCustomTabsZaltaFenActivityTest {

    @Test
    public void finishesItselfOnCreate() {
        ReturnToCustomTabsZaltaFenActivity activity =
                Robolectric.buildActivity(ReturnToCustomTabsZaltaFenActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }
}
