/*
 * Drives MainActivity under Robolectric and checks several things: which pad it shows for the
 * stored index, where the menu items lead, and connecting to a paired robot from the device list.
 * It also covers the no-adapter, disabled and failed-connect paths, and what closing the app
 * leaves behind. setUp replaces the settings singleton before each test so stored values from one
 * test do not leak into the next.
 */
package weltadex.robotics.joystick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weltadex.robotics.joystick.AppTestSupport.*;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import weltadex.robotics.joystick.BluetoothConnection.Bluetooth;
import weltadex.robotics.joystick.BluetoothConnection.ConnectedThread;
import weltadex.robotics.joystick.Layouts.SimpleLayput;
import weltadex.robotics.joystick.Layouts.StaticLayout;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SharedPrefManager prefs;

    @Before
    public void setUp() throws Exception {
        prefs = freshPrefs();
    }

    /**
     * The pad is whatever fragment sits in the pad container, found by id rather than by tag.
     */
    private static Fragment pad(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.pad_container);
    }

    @Test
    public void opensOnTheStoredPadAndFollowsTheThemeScreen() {
        prefs.setLayout(2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(pad(controller.get()) instanceof StaticLayout);

        prefs.setLayout(4);
        // Stopping and resuming runs onResume again, which sees the new index 4 and swaps the pad.
        controller.pause().stop().restart().start().resume();
        idle();
        assertTrue(pad(controller.get()) instanceof SimpleLayput);

        // After recreate the restored pad carries the current tag, so onResume adds nothing and
        // exactly one fragment remains.
        controller.recreate();
        idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());

        shadowOf(controller.get()).clickMenuItem(R.id.theme);
        assertEquals(Theme.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(controller.get()).clickMenuItem(R.id.settings);
        assertEquals(Setting.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingAPairedRobotConnectsItForThePads() throws Exception {
        ActivityController<MainActivity> controller = startConnected(0);
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.device_list);
        assertEquals("Robot", ((TextView) list.getChildAt(0).findViewById(R.id.bluetooth_device_name)).getText().toString());
        assertEquals("Connected", ((TextView) list.getChildAt(0).findViewById(R.id.connected)).getText().toString());
        Bluetooth bluetooth = bluetooth(activity);
        assertTrue(bluetooth.getBluetoothSocket().isConnected());
        assertTrue(bluetooth.getConnectedThread().isAlive());
        // Redrawing the row keeps the one reader.
        ConnectedThread reader = bluetooth.getConnectedThread();
        // Rebinding the row must not start a second reader; the same ConnectedThread object is
        // expected afterwards.
        list.getAdapter().notifyItemChanged(0);
        idleFor(100);
        assertSame(reader, bluetooth.getConnectedThread());

        activity.findViewById(R.id.red).performClick();
        // "0000004#" reads as angle 000 and strength 000 from the centred stick, then red's code 4
        // and the closing #.
        assertEquals("0000004#", sent(activity));

        shadowOf(activity).clickMenuItem(R.id.devices);
        // A second tap on the devices item hides the list, since it was visible.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aFailedConnectShowsFailed() throws Exception {
        BluetoothDevice device = pairRobot();
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(Constants.MY_UUID);
        // The shadow socket throws its connect exception once it is closed.
        shadowOf(socket).setConnectException(new IOException("out of range"));
        socket.close();
        // The exception is in place before the activity starts; the tap is then expected to end as
        // Failed with no socket or reader kept.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Failed", tapFirstDevice(activity).getText().toString());
        assertNull(bluetooth(activity).getBluetoothSocket());
        assertNull(bluetooth(activity).getConnectedThread());
    }

    @Test
    public void withoutBluetoothOrWithItOffTheDevicesItemSaysSo() {
        // With Bluetooth unsupported the default adapter is null, so showDevices only toasts.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.devices);
        assertEquals("Bluetooth is not available", ShadowToast.getTextOfLatestToast());

        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.devices);
        // With the adapter off, the item starts the enable request instead and the list stays
        // hidden.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(View.GONE, activity.findViewById(R.id.device_list).getVisibility());
    }

    @Test
    public void closingTheAppTurnsTheRadioOffAndClosesTheSocket() throws Exception {
        ActivityController<MainActivity> controller = startConnected(0);
        BluetoothSocket socket = bluetooth(controller.get()).getBluetoothSocket();
        // finish() comes before destroy so isFinishing is true and onDestroy clears the shared
        // Bluetooth state; the test then expects a closed socket and the radio off.
        controller.get().finish();
        controller.pause().stop().destroy();
        assertFalse(socket.isConnected());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }
}
