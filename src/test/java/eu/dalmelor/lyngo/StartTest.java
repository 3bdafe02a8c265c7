/*
 * Checks that a fresh launch reaches MainActivity with the same language lists in both drawers.
 * names flattens one list's language names into a string, and the test compares the recognizable
 * and non-recognizable lists of each drawer against fixed strings.
 */
package eu.dalmelor.lyngo;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import eu.dalmelor.lyngofree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static String names(LinearLayout list) {
        StringBuilder text = new StringBuilder();
        // Reads only the children at positions 0, 2, 4 and so on, skipping each odd-positioned
        // child.
        for (int i = 0; i < list.getChildCount(); i += 2) {
            // Each name gets a trailing ';', so rows "French" and "German" give "French;German;",
            // and an empty list gives "".
            text.append(((TextView) list.getChildAt(i).findViewById(R.id.lang_name)).getText()).append(';');
        }
        return text.toString();
    }

    @Test
    public void loadingOpensMainWithBothDrawersListingTheConfigLanguages() throws Exception {
        MainActivity main = TestApp.launch();
        for (int menu : new int[] { R.id.lang_menu1, R.id.lang_menu2 }) {
            // es_MX and en_GB stay selectable because the platform recognizer reports them; fr_FR has no engine.
            assertEquals("English (US);English (UK);Spanish (Spain);Spanish (Mexico);",
                    names((LinearLayout) main.findViewById(menu).findViewById(R.id.langs_recogn)));
            assertEquals("French;", names((LinearLayout) main.findViewById(menu).findViewById(R.id.langs_nonrecogn)));
        }
    }
}
