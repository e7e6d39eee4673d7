package weltadex.robotics.joystick;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.PipedInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import weltadex.robotics.joystick.BluetoothConnection.Bluetooth;

/** Shared steps of the app's tests: fresh settings, a paired robot and what the app sent it. */
final class AppTestSupport {
    private AppTestSupport() {}

    /** SharedPrefManager keeps the first context it was given; each test gets its own. */
    static SharedPrefManager freshPrefs() throws Exception {
        // The field name must match SharedPrefManager's; if it is renamed, getDeclaredField throws
        // NoSuchFieldException and every test using this fails.
        Field instance = SharedPrefManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
    }

    static BluetoothDevice pairRobot() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With the radio off, the devices item would ask to enable it instead of listing the
        // robot.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Robot");
        // A single bonded device makes it row 0 of the list.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        return device;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the device list, taps the first row and waits for the attempt to end; returns its status. */
    static TextView tapFirstDevice(MainActivity activity) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.devices);
        idle();
        RecyclerView list = activity.findViewById(R.id.device_list);
        list.getChildAt(0).performClick();
        TextView status = list.getChildAt(0).findViewById(R.id.connected);
        // This polls at most 500 times with 10 ms sleeps, about 5 s. If the text still reads
        // Connecting then, it is returned as is.
        for (int i = 0; i < 500 && "Connecting".contentEquals(status.getText()); i++) {
            Thread.sleep(10);
            idle();
        }
        return status;
    }

    /** Starts the main screen on the given pad, connected to the paired robot. */
    static ActivityController<MainActivity> startConnected(int layout) throws Exception {
        freshPrefs().setLayout(layout);
        pairRobot();
        // setup() runs create, start and resume, so the layout stored just before picks the pad.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tapFirstDevice(controller.get());
        return controller;
    }

    static Bluetooth bluetooth(MainActivity activity) {
        return ViewModelProviders.of(activity).get(Bluetooth.class);
    }

    /** What the app has written to the robot since the last call. */
    static String sent(MainActivity activity) throws IOException {
        BluetoothSocket socket = bluetooth(activity).getBluetoothSocket();
        PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
        // available() counts bytes written and not yet read; reading them drains the pipe, so the
        // next call returns only newer output.
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes);
    }
}
