/*
 * Checks that InputFilterMinMax, bounded by 1 and 100, keeps an edit only when the resulting text
 * is a number in range.
 */
package fm.breakout.app.restapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputFilterMinMaxTest {

    @Test
    public void keepsAnEntryWithinTheRangeAndRefusesOneOutsideIt() {
        InputFilterMinMax filter = new InputFilterMinMax("1", "100");
        // Typing 5 after 4 makes 45, which is in range, so null keeps the typed text.
        assertNull(filter.filter("5", 0, 1, new SpannableString("4"), 1, 1));
        // Typing 1 after 10 makes 101, which is above 100, so the edit is replaced by nothing.
        assertEquals("", filter.filter("1", 0, 1, new SpannableString("10"), 2, 2));
        assertEquals("", filter.filter("x", 0, 1, new SpannableString(""), 0, 0));
    }
}
