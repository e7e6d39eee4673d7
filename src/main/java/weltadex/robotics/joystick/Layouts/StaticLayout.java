/*
 * Sends control codes over Bluetooth from an on-screen joystick and four face buttons, reading
 * each code from shared preferences. onActivityCreated builds the Buttons code table, finds the
 * views and registers a move listener. Every refreshRate milliseconds that listener turns the
 * joystick angle into a direction code, appends the button code held in intTemp, and writes the
 * text ending in '#' to the connected thread. Button clicks go through sendData, which stores the
 * code in intTemp and sends it on its own only while the last reported angle is 0. A long press
 * starts buttonPressedRunnable, which resends codes on mHandler until release, and onResume
 * rereads the codes and the rate.
 */
package weltadex.robotics.joystick.Layouts;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;

import io.github.controlwear.virtual.joystick.android.JoystickView;

import java.text.DecimalFormat;

import weltadex.robotics.joystick.BluetoothConnection.Bluetooth;
import weltadex.robotics.joystick.Buttons;
import weltadex.robotics.joystick.R;
import weltadex.robotics.joystick.SharedPrefManager;

/**
 * Acts as its own click and long-click listener for the exit button and the four face buttons,
 * dispatching on view id.
 */
public class StaticLayout extends Fragment implements View.OnClickListener, View.OnLongClickListener{

    private static final String TAG = "Bluetooth Data: ";

    /**
     * Direction code built in onMove; it is then extended with intTemp before being sent.
     */
    private String angleStrengthString = "";

    /**
     * Button code last passed to sendData; onMove resets it to 0 whenever no face button is
     * pressed, so a released button stops being appended.
     */
    private int intTemp = 0;

    private JoystickView joystick;
    private JoystickView.OnMoveListener onMoveListener;
    private MaterialButton exitFulScreenButton, xButton, triangleButton, circleButton, squareButton;

    /**
     * Milliseconds between joystick move callbacks and between long-press repeats; a stored 0 is
     * replaced by 17.
     */
    private int refreshRate;

    private TextView output1;
    private TextView output2;

    private Buttons myButtonClass;

    private Bluetooth bluetooth;

    private Handler mHandler;

    /**
     * Last joystick message and last standalone button message, each terminated by '#'.
     */
    private String sendingWithHashA = "";
    private String sendingWithHashB = "";

    /**
     * Last angle reported by onMove; sendData sends standalone button codes only while this is 0.
     */
    private int tempAngle = 0;

    public StaticLayout() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Lays the content out behind the system bars and asks for sensor-driven portrait, which is
     * how the exit-full-screen button leaves landscape.
     */
    private void moveToPortrait() {
        // set the system UI layout flags
        getActivity().getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // set the request orientation to sensor portrait mode
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Codes are passed in the order circle, triangle, cross, square, the same order used again
        // in onResume.
        myButtonClass = new Buttons(
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCircle(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getTriangle(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCross(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getSquare()
        );

        myButtonClass.setE(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickE());
        myButtonClass.setW(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickW());
        myButtonClass.setN(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickN());
        myButtonClass.setS(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickS());
        myButtonClass.setNE(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickNe());
        myButtonClass.setNW(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickNw());
        myButtonClass.setSE(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickSe());
        myButtonClass.setSW(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickSw());

        mHandler = new Handler();

        // Views are found through the activity, so the whole window is searched; this works only
        // once the view from onCreateView is attached, which is why the lookup happens here and
        // not in onCreate.
        exitFulScreenButton = getActivity().findViewById(R.id.exit_full_screen);
        xButton = getActivity().findViewById(R.id.red);
        triangleButton = getActivity().findViewById(R.id.yellow);
        circleButton = getActivity().findViewById(R.id.blue);
        squareButton = getActivity().findViewById(R.id.green);

        output1 = getActivity().findViewById(R.id.output1);
        output2 = getActivity().findViewById(R.id.output2);

        // Bluetooth comes from the activity-scoped ViewModel store, so this fragment gets the same
        // instance as anything else in the activity that asks for it.
        bluetooth = ViewModelProviders.of(getActivity()).get(Bluetooth.class);

        refreshRate = SharedPrefManager.getInstance(getActivity().getApplicationContext()).getRefreshTime();

        // A stored refresh time of 0 falls back to 17 ms, about 59 updates per second (1000 / 17).
        if (refreshRate == 0) {
            refreshRate = 17;
        }


        joystick = getActivity().findViewById(R.id.joystickView);
        // The listener is kept in onMoveListener so onResume can re-register it with a new
        // interval without rebuilding it.
        joystick.setOnMoveListener(onMoveListener = new JoystickView.OnMoveListener() {
            @Override
            public void onMove(int angle, int strength) {

                tempAngle = angle;

                // map the joystick angle to the configured direction code; the current button code is appended below

                if (angle == 0) {
                    angleStrengthString = "0";
                }

                // The checks are separate ifs run in order, so where ranges overlap the later one
                // wins: angle 336 or 337 first matches E and then SE, ending as SE. Angle 0
                // matches only the '0' branch above.
                if ((angle >= 336) && (angle <= 359)) {
                    angleStrengthString = myButtonClass.getE();
                }

                if ((angle > 0) && (angle <= 22)) {
                    angleStrengthString = myButtonClass.getE();
                }

                if ((angle >= 23) && (angle <= 67)) {
                    angleStrengthString = myButtonClass.getNE();
                }

                if ((angle >= 68) && (angle <= 112)) {
                    angleStrengthString = myButtonClass.getN();
                }

                if ((angle >= 113) && (angle <= 157)) {
                    angleStrengthString = myButtonClass.getNW();
                }

                if ((angle >= 158) && (angle <= 202)) {
                    angleStrengthString = myButtonClass.getW();
                }

                if ((angle >= 203) && (angle <= 247)) {
                    angleStrengthString = myButtonClass.getSW();
                }

                if ((angle >= 248) && (angle <= 292)) {
                    angleStrengthString = myButtonClass.getS();
                }

                if ((angle >= 293) && (angle <= 337)) {
                    angleStrengthString = myButtonClass.getSE();
                }

                // With no face button held, the appended button code drops back to 0, so a
                // direction code alone is followed by the digit 0.
                if ((!xButton.isPressed()) && (!circleButton.isPressed()) && (!triangleButton.isPressed()) && (!squareButton.isPressed())) {
                    intTemp = 0;
                }

                if (angle > 0 || strength > 0) {
                    if (xButton.isPressed()) {
                    } else if (triangleButton.isPressed()) {
                    } else if (circleButton.isPressed()) {
                    } else if (squareButton.isPressed()) {
                    }
                }

                // Shows only the direction part, before the button code is appended.
                output1.setText("" + angleStrengthString);

                // The int is appended as plain decimal text with no padding, unlike sendData:
                // direction code D with intTemp 5 becomes D5, then D5# below.
                angleStrengthString += intTemp;

                sendingWithHashA = angleStrengthString + "#";

                // Writes only when a socket exists; with none, the message is still built and
                // logged.
                if (bluetooth.getBluetoothSocket() != null) {
                    bluetooth.getConnectedThread().write(sendingWithHashA.getBytes());
                }

                Log.i(TAG, "" + sendingWithHashA);

            }
        }, refreshRate);

        // The exit button is shown only in landscape and hidden in portrait; any other orientation
        // value leaves it as inflated.
        int currentOrientation = getActivity().getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFulScreenButton.setVisibility(View.GONE);
        }
        else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            exitFulScreenButton.setVisibility(View.VISIBLE);
        }

        exitFulScreenButton.setOnClickListener(this);

        xButton.setOnClickListener(this);
        triangleButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);
        squareButton.setOnClickListener(this);

        xButton.setOnLongClickListener(this);
        triangleButton.setOnLongClickListener(this);
        circleButton.setOnLongClickListener(this);
        squareButton.setOnLongClickListener(this);

    }

    /**
     * Records the button code so later joystick messages carry it, and sends it alone only while
     * the joystick last reported angle 0. The code is formatted to at least two digits: 5 becomes
     * 05#, 12 stays 12#, 123 becomes 123#. The 500 ms post blanks output2 after the caller has set
     * it.
     */
    private void sendData(int intTemp) {

        output2.postDelayed(new Runnable() {
            @Override
            public void run() {
                output2.setText("");
            }
        }, 500L);

        this.intTemp = intTemp;

        if (bluetooth.getBluetoothSocket() != null && (tempAngle == 0)) {

            sendingWithHashB = new DecimalFormat("00").format(intTemp) + "#";
            bluetooth.getConnectedThread().write(sendingWithHashB.getBytes());
            Log.i(TAG, sendingWithHashB);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_static_layout, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Runs after onActivityCreated, so joystick and onMoveListener are already set; rebuilding the
     * code table and the interval picks up preference changes made while paused.
     */
    @Override
    public void onResume() {
        super.onResume();

        myButtonClass = new Buttons(
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCircle(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getTriangle(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCross(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getSquare()
        );

        myButtonClass.setE(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickE());
        myButtonClass.setW(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickW());
        myButtonClass.setN(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickN());
        myButtonClass.setS(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickS());
        myButtonClass.setNE(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickNe());
        myButtonClass.setNW(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickNw());
        myButtonClass.setSE(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickSe());
        myButtonClass.setSW(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickSw());

        refreshRate = SharedPrefManager.getInstance(getActivity().getApplicationContext()).getRefreshTime();

        // Reread so a changed setting takes effect for the long-press repeat below and the
        // joystick.
        if (refreshRate == 0) {
            refreshRate = 17;
        }
        joystick.setOnMoveListener(onMoveListener, refreshRate);

    }

    /**
     * A plain click sends the code once through sendData and shows it in output2, which sendData's
     * delayed post blanks 500 ms later.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exit_full_screen: {
                moveToPortrait();
                break;
            }
            case R.id.red: {
                sendData(myButtonClass.getCross());
                output2.setText("" + myButtonClass.getCross());
                break;
            }
            case R.id.yellow: {
                sendData(myButtonClass.getTriangle());
                output2.setText("" + myButtonClass.getTriangle());
                break;
            }
            case R.id.blue: {
                sendData(myButtonClass.getCircle());
                output2.setText("" + myButtonClass.getCircle());
                break;
            }
            case R.id.green: {
                sendData(myButtonClass.getSquare());
                output2.setText("" + myButtonClass.getSquare());
                break;
            }

        }
    }

    /**
     * Returning true for a face button marks the long press as handled, so no click fires on
     * release. The runnable is posted with no delay so repeating starts right after the first
     * send.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.red: {
                sendData(myButtonClass.getCross());
                output2.setText("" + myButtonClass.getCross());
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;
            }
            case R.id.yellow: {
                sendData(myButtonClass.getTriangle());
                output2.setText("" + myButtonClass.getTriangle());
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;
            }
            case R.id.blue: {
                sendData(myButtonClass.getCircle());
                output2.setText("" + myButtonClass.getCircle());
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;
            }
            case R.id.green: {
                sendData(myButtonClass.getSquare());
                output2.setText("" + myButtonClass.getSquare());
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;
            }
        }
        // Other views, including the exit button, are not handled here, so their normal click
        // still occurs.
        return false;

    }

    // repeats the pressed button's code every refreshRate milliseconds
    private Runnable buttonPressedRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies first keeps a single repeat loop alive even if long presses
            // on several buttons each posted it.
            mHandler.removeCallbacks(buttonPressedRunnable);
            // Each pressed button is sent in turn, so with two held both codes go out per tick.
            // intTemp ends as the last one sent, checked in the order cross, square, triangle,
            // circle.
            if (xButton.isPressed()) {
                sendData(myButtonClass.getCross());
                output2.setText("" + myButtonClass.getCross());
            }
            if (squareButton.isPressed()) {
                sendData(myButtonClass.getSquare());
                output2.setText("" + myButtonClass.getSquare());
            }
            if (triangleButton.isPressed()) {
                sendData(myButtonClass.getTriangle());
                output2.setText("" + myButtonClass.getTriangle());
            }
            if (circleButton.isPressed()) {
                sendData(myButtonClass.getCircle());
                output2.setText("" + myButtonClass.getCircle());
            }
            // Reposts only while a button is still pressed, so the loop ends on release.
            if (xButton.isPressed() || squareButton.isPressed() || triangleButton.isPressed() || circleButton.isPressed()) {
                mHandler.postDelayed(buttonPressedRunnable, refreshRate);
            }
        }
    };

}
