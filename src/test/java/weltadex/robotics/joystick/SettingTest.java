/*
 * Checks the Setting screen against the shared settings. The screen fills its fields from stored
 * values or defaults, and Save checks each field on its own and stores the valid ones. Clearing
 * all codes restores the defaults, and the info button reveals its hint. Each test starts from a
 * fresh settings singleton, so stored values never carry over.
 */
package weltadex.robotics.joystick;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private SharedPrefManager prefs;

    @Before
    public void setUp() throws Exception {
        prefs = AppTestSupport.freshPrefs();
    }

    private Setting open() {
        return Robolectric.buildActivity(Setting.class).setup().get();
    }

    private static String text(Setting s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    private static void type(Setting s, int id, String value) {
        ((EditText) s.findViewById(id)).setText(value);
    }

    @Test
    public void showsStoredValues() {
        prefs.setCross(7);
        prefs.setJoystickNe("Q");
        prefs.setRefreshTime(120);
        Setting s = open();
        // Only cross, north-east and refresh were stored; circle and south show their defaults 1
        // and S.
        assertEquals("7", text(s, R.id.xedittext));
        assertEquals("1", text(s, R.id.circleedittext));
        assertEquals("Q", text(s, R.id.northeast_edittext));
        assertEquals("S", text(s, R.id.south_edittext));
        assertEquals("120", text(s, R.id.refresh_edittext));
    }

    @Test
    public void saveStoresValidValuesAndSaysSo() {
        Setting s = open();
        type(s, R.id.squareedittext, "9");
        type(s, R.id.west_edittext, "L");
        type(s, R.id.refresh_edittext, "1000");
        s.findViewById(R.id.save_button).performClick();
        // One click stores all three changed fields and confirms with a toast.
        assertEquals(9, prefs.getSquare());
        assertEquals("L", prefs.getJoystickW());
        assertEquals(1000, prefs.getRefreshTime());
        assertEquals("Data Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badFieldsKeepTheirValueWhileValidOnesAreSaved() {
        Setting s = open();
        type(s, R.id.triangleedittext, "12");
        type(s, R.id.circleedittext, "6");
        s.findViewById(R.id.save_button).performClick();
        // 12 is outside 0 to 9, so triangle keeps its default 3 while circle's 6 from the same
        // click is stored.
        assertEquals("Triangle value should be between 0 - 9", ShadowToast.getTextOfLatestToast());
        assertEquals(3, prefs.getTriangle());
        assertEquals(6, prefs.getCircle());

        type(s, R.id.circleedittext, "");
        type(s, R.id.east_edittext, "");
        type(s, R.id.north_edittext, "U");
        type(s, R.id.refresh_edittext, "1001");
        s.findViewById(R.id.save_button).performClick();
        // An empty code field keeps its stored value, as circle 6 and east E show, while north U
        // is stored; refresh 1001 is rejected and its field cleared.
        assertEquals("Refresh time should be between 0 ms to 1000 ms", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(s, R.id.refresh_edittext));
        s.findViewById(R.id.save_button).performClick();
        // A second save with the cleared refresh field is rejected the same way, leaving the
        // stored 50.
        assertEquals("Refresh time should be between 0 ms to 1000 ms", ShadowToast.getTextOfLatestToast());
        assertEquals(6, prefs.getCircle());
        assertEquals("E", prefs.getJoystickE());
        assertEquals("U", prefs.getJoystickN());
        assertEquals(50, prefs.getRefreshTime());

        type(s, R.id.refresh_edittext, "50");
        type(s, R.id.southwest_edittext, "XY");
        s.findViewById(R.id.save_button).performClick();
        // Direction fields take exactly one character; "XY" leaves south-west at its stored C.
        assertEquals("SouthWest value should be one char", ShadowToast.getTextOfLatestToast());
        assertEquals("C", prefs.getJoystickSw());
    }

    @Test
    public void allCodesZeroBringBackTheDefaults() {
        // With all four codes zero, the screen brings back every default, including refresh 17 in
        // place of the stored 300. It stores the defaults too, as square 2 shows.
        prefs.setValues(0, 0, 0, 0, 300);
        Setting s = open();
        assertEquals("1", text(s, R.id.circleedittext));
        assertEquals("4", text(s, R.id.xedittext));
        assertEquals("17", text(s, R.id.refresh_edittext));
        assertEquals(2, prefs.getSquare());
    }

    @Test
    public void infoButtonShowsItsHint() {
        Setting s = open();
        TextView info = s.findViewById(R.id.info_text);
        // The hint starts hidden and shows on the info button's tap; the button's tooltip comes
        // from a string resource.
        assertEquals(View.GONE, info.getVisibility());
        s.findViewById(R.id.info_button).performClick();
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("If all values are cleared, default values will be set", info.getText().toString());
        assertEquals(s.getString(R.string.info_button_desc), s.findViewById(R.id.info_button).getTooltipText());
    }
}
