package weltadex.robotics.joystick;

import java.util.UUID;

/**
 * Values shared across the app.
 */
public class Constants {
    // Serial port profile, the service that serial Bluetooth modules answer.
    public static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
