/*
 * Drives each of the five pads on a main screen already connected to the paired robot. After every
 * step it checks the exact bytes written to the socket, with sent() draining them each time. Light
 * and dark pads send a three-digit angle, a three-digit strength, one button digit and #. Static
 * and accelerometer pads send one direction character, one button digit and #, and the simple pad
 * sends each stored code alone. Red sends 4, yellow 3, blue 1 and green 2.
 */
package weltadex.robotics.joystick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static weltadex.robotics.joystick.AppTestSupport.*;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import io.github.controlwear.virtual.joystick.android.JoystickView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** Each pad driven from the main screen over a connected socket, as a user would. */
@RunWith(RobolectricTestRunner.class)
public class PadsTest {

    /** Puts a finger on the stick at the given angle (degrees, 90 = up) and share of the radius. */
    private static void push(MainActivity activity, double angle, double share) {
        JoystickView stick = activity.findViewById(R.id.joystickView);
        float r = Math.min(stick.getWidth(), stick.getHeight()) / 2f;
        // Screen y grows downwards, hence the minus: angle 90 with share 1 puts x at the centre
        // and y one radius above it, straight up.
        float x = (float) (stick.getWidth() / 2f + Math.cos(Math.toRadians(angle)) * share * r);
        float y = (float) (stick.getHeight() / 2f - Math.sin(Math.toRadians(angle)) * share * r);
        // Only a down event is sent, so the stick keeps reporting until release; idle runs the
        // report it has already posted.
        stick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
    }

    private static void release(MainActivity activity) {
        // The up event's coordinates are ignored; any up centres the knob and reports angle 0,
        // strength 0.
        activity.findViewById(R.id.joystickView)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Long-presses a button and lets go: its repeat loop ends and nothing is left scheduled. */
    private static void holdAndLetGo(MainActivity activity, int id) {
        View button = activity.findViewById(id);
        // The button stays pressed from before the long click until after the first idle; the 5 s
        // wait is well past the 500 ms refresh time used elsewhere here.
        button.setPressed(true);
        button.performLongClick();
        idle();
        button.setPressed(false);
        idleFor(5000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void lightPadSendsAngleStrengthAndButtonFrames() throws Exception {
        MainActivity activity = startConnected(0).get();
        assertEquals(View.GONE, activity.findViewById(R.id.exit_full_screen).getVisibility());
        push(activity, 90, 1);
        // "0901000#" is angle 090, strength 100 and button 0.
        assertEquals("0901000#", sent(activity));
        activity.findViewById(R.id.red).performClick();
        // The tap sends a frame at once, reusing the last stick values with red's 4.
        assertEquals("0901004#", sent(activity));
        // The tapped code rides once on the next joystick frame, here the centred one.
        release(activity);
        assertEquals("0000004#", sent(activity));
        release(activity);
        assertEquals("0000000#", sent(activity));
        activity.findViewById(R.id.blue).performClick();
        assertEquals("0000001#", sent(activity));
        holdAndLetGo(activity, R.id.yellow);
    }

    @Test
    public void darkPadRepeatsAHeldButtonInTheJoystickFrame() throws Exception {
        ActivityController<MainActivity> controller = startConnected(1);
        MainActivity activity = controller.get();
        // A refresh time saved meanwhile paces the stick once the pad is back.
        SharedPrefManager.getInstance(activity).setRefreshTime(500);
        controller.pause().resume();
        // Half the radius at 180 degrees gives strength 050, so each frame is "1800500#".
        push(activity, 180, 0.5);
        idleFor(500);
        // Two frames in 500 ms: one reported at once, one after the 500 ms pause.
        assertEquals("1800500#1800500#", sent(activity));
        View green = activity.findViewById(R.id.green);
        green.setPressed(true);
        green.performLongClick();
        idle();
        // While green is held, its code 2 fills the button digit of the stick frames.
        assertEquals("1800502#1800502#", sent(activity));
        release(activity);
        holdAndLetGo(activity, R.id.green);
    }

    @Test
    @Config(qualifiers = "land")
    public void exitButtonShowsInLandscapeAndAsksForPortrait() throws Exception {
        // The land qualifier starts the screen in landscape, where the exit button shows; tapping
        // it asks for sensor portrait.
        MainActivity activity = startConnected(0).get();
        View exit = activity.findViewById(R.id.exit_full_screen);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void staticPadSendsTheStoredDirectionOfEachEighth() throws Exception {
        ActivityController<MainActivity> controller = startConnected(2);
        MainActivity activity = controller.get();
        push(activity, 90, 1);
        release(activity);
        // Pushing up sends the stored north code N with button 0, and release sends the centred
        // frame "00#".
        assertEquals("N0#00#", sent(activity));
        activity.findViewById(R.id.red).performClick();
        assertEquals("04#", sent(activity));

        double[] angles = {10, 45, 135, 180, 225, 270, 315, 350};
        StringBuilder frames = new StringBuilder();
        for (double angle : angles) {
            push(activity, angle, 1);
            release(activity);
            // Release frames are dropped so only the pushed direction is kept for each angle.
            frames.append(sent(activity).replace("00#", ""));
        }
        // 10 and 350 degrees both fall in the east eighth and give E; the diagonals 45, 135, 225
        // and 315 give A, D, C and B.
        assertEquals("E0#A0#D0#W0#C0#S0#B0#E0#", frames.toString());

        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        ((EditText) setting.findViewById(R.id.north_edittext)).setText("F");
        ((EditText) setting.findViewById(R.id.refresh_edittext)).setText("500");
        // Saving stores north as F and the refresh time as 500; pause and resume then make the pad
        // read them.
        setting.findViewById(R.id.save_button).performClick();
        controller.pause().resume();
        View red = activity.findViewById(R.id.red);
        red.setPressed(true);
        red.performClick();
        push(activity, 90, 1);
        // The tap sends "04#" while centred; the push then sends F, the new north code, carrying
        // the held red's 4.
        assertEquals("04#F4#", sent(activity));
        idleFor(500);
        // One more frame comes after the 500 ms refresh time, still with red held.
        assertEquals("F4#", sent(activity));
        red.setPressed(false);
        release(activity);
        holdAndLetGo(activity, R.id.yellow);
    }

    @Test
    public void accelerometerPadSendsTheTiltDirectionAndHeldButton() throws Exception {
        // Both sensors are registered before the activity starts, so the pad finds them when it
        // sets up.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowSensors.addSensor(accelerometer);
        shadowSensors.addSensor(magnetometer);
        MainActivity activity = startConnected(3).get();

        View red = activity.findViewById(R.id.red);
        red.setPressed(true);
        red.performClick();
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{0, 20, -40}).build());
        // The magnetometer reading comes first; anything it caused is drained before the tilt
        // frames are checked.
        sent(activity);
        // Top edge tipped down, a little to the right.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-1, -5, 8}).build());
        assertEquals("N4#", sent(activity));
        red.setPressed(false);
        // The let-go button's code rides on one more frame.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-1, -5, 8}).build());
        assertEquals("N4#", sent(activity));
        // Right edge tipped down.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-5, -1, 8}).build());
        // Red is no longer held, so the button digit is back to 0.
        assertEquals("E0#", sent(activity));
        // A tap rides on the next frame; left edge tipped down, level front to back.
        red.performClick();
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{5, 0, 8}).build());
        assertEquals("W4#", sent(activity));
        holdAndLetGo(activity, R.id.yellow);
    }

    @Test
    public void accelerometerPadWithoutTheSensorSaysSo() throws Exception {
        startConnected(3);
        assertEquals("No accelerometer sensor found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void simplePadSendsTheStoredCodesAsTheyAre() throws Exception {
        MainActivity activity = startConnected(4).get();
        int[] ids = {R.id.up, R.id.down, R.id.left, R.id.right, R.id.red, R.id.yellow, R.id.blue, R.id.green};
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        // Each click sends just its stored code, with no # or separator between them.
        assertEquals("NSWE4312", sent(activity));
        holdAndLetGo(activity, R.id.up);
    }
}
