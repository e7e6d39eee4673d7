/*
 * Checks that the Theme screen selects the radio button for the stored pad index and stores the
 * index of each button tapped.
 */
package weltadex.robotics.joystick;

import static org.junit.Assert.assertEquals;

import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    private SharedPrefManager prefs;

    @Before
    public void setUp() throws Exception {
        prefs = AppTestSupport.freshPrefs();
    }

    @Test
    public void showsStoredLayoutAndStoresThePickedOne() {
        prefs.setLayout(3);
        Theme t = Robolectric.buildActivity(Theme.class).setup().get();
        assertEquals(R.id.accelerometer_theme, ((RadioGroup) t.findViewById(R.id.radio_group)).getCheckedRadioButtonId());

        int[] ids = {R.id.light_theme, R.id.dark_theme, R.id.static_theme, R.id.accelerometer_theme, R.id.simple_theme};
        // The buttons map to indexes 0 to 4 in this order; index 0, the light theme, is the one
        // MainActivity falls back to the classical pad for.
        for (int index = 0; index < ids.length; index++) {
            t.findViewById(ids[index]).performClick();
            assertEquals(index, prefs.getLayout());
        }
    }
}
