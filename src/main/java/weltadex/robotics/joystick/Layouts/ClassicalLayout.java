/*
 * Drives a robot over Bluetooth from an on-screen joystick and four colored buttons. The joystick
 * listener runs at the refreshRate interval and builds a seven-digit frame: three angle digits,
 * three strength digits and one button digit. It writes that frame with a trailing '#' through the
 * connected thread of the shared Bluetooth view model. Button presses go through sendData, which
 * writes the same seven-digit form with the button code as the last digit and keeps that value in
 * dataToSend so the next joystick frame carries the code. Long presses start a handler loop that
 * resends while any button stays down. Views and listeners are set up in onActivityCreated, which
 * must run before onResume reuses the joystick.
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

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;

import io.github.controlwear.virtual.joystick.android.JoystickView;

import java.text.DecimalFormat;

import weltadex.robotics.joystick.BluetoothConnection.Bluetooth;
import weltadex.robotics.joystick.Buttons;
import weltadex.robotics.joystick.R;
import weltadex.robotics.joystick.SharedPrefManager;

public class ClassicalLayout extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    // Variables for Angle & Strength Conversion:
    private int angleStrength;
    /**
     * Text form of the frame being built: angle digits, strength digits, then the button digit.
     */
    private String angleStrengthString;

    // Variable for buttons:
    private MaterialButton exitFulScreenButton;
    private MaterialButton xButton;        // Red
    private MaterialButton triangleButton; // Yellow
    private MaterialButton circleButton;   // Blue
    private MaterialButton squareButton;   // Green

    // Views:
    private TextView output1;
    private TextView output2;

    // Variables for buttons onLongPress:
    private Handler mHandler;

    // Bluetooth Communication:
    private Bluetooth bluetooth;

    // Initialized in onActivityCreated and onResume:
    private Buttons myButtonClass;

    // Logging parameter:
    private static final String TAG = "Bluetooth Data: ";

    private JoystickView joystick;
    private JoystickView.OnMoveListener onMoveListener;

    /**
     * Button digit added to the next joystick frame; onMove takes it from the last digit of
     * dataToSend and resets it to 0 on the paths it checks.
     */
    private int intTemp = 0;

    /**
     * Last joystick frame and last button frame as written to the socket, each ending with '#'.
     */
    private String sendingWithHashA = "";
    private String sendingWithHashB = "";

    /**
     * Last numeric value written: either a bare button code or angle*10000 + strength*10 + button
     * digit; values above 9 are treated as holding joystick data.
     */
    private int dataToSend = 0;

    /**
     * Delay in milliseconds between joystick callbacks and between repeats of a held button; a
     * stored 0 falls back to 17.
     */
    private int refreshRate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Sets stable, non-hiding layout flags and locks the activity to sensor portrait, which leaves
     * landscape full-screen mode.
     */
    private void moveToPortrait() {

        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);

        // Button codes come from saved preferences in the order circle, triangle, cross, square;
        // onResume rebuilds this object so edited codes take effect.
        myButtonClass = new Buttons(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCircle(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getTriangle(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCross(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getSquare());

        // A Handler made with no arguments is tied to the current thread's looper, and it runs the
        // repeat loop for held buttons.
        mHandler = new Handler();

        exitFulScreenButton = getActivity().findViewById(R.id.exit_full_screen);
        xButton = getActivity().findViewById(R.id.red);
        triangleButton = getActivity().findViewById(R.id.yellow);
        circleButton = getActivity().findViewById(R.id.blue);
        squareButton = getActivity().findViewById(R.id.green);

        output1 = getActivity().findViewById(R.id.output1);
        output2 = getActivity().findViewById(R.id.output2);

        // Activity-scoped view model, so this fragment uses the same socket and connected thread
        // as the rest of the activity.
        bluetooth = ViewModelProviders.of(getActivity()).get(Bluetooth.class);


        refreshRate = SharedPrefManager.getInstance(getActivity().getApplicationContext()).getRefreshTime();
        if (refreshRate == 0){
            refreshRate = 17;
        }

        joystick = getActivity().findViewById(R.id.joystickView);
        // The listener is kept in onMoveListener so onResume can register it again with a new
        // rate.
        joystick.setOnMoveListener(onMoveListener = new JoystickView.OnMoveListener() {
            @Override
            public void onMove(int angle, int strength) {
                angleStrength = convertToSixDigit(angle);
                angleStrengthString = "" + new DecimalFormat("000").format(convertToSixDigit(angle));
                // Example: angle 90 and strength 45 give 90*1000+45 = 90045, then the multiply by
                // 10 gives 900450, which frees the last decimal place for the button digit; the
                // string is "090045".
                angleStrength = (angleStrength * 1000) + (convertToSixDigit(strength));
                angleStrength *= 10;
                angleStrengthString = angleStrengthString + new DecimalFormat("000").format(convertToSixDigit(strength));


                // A stored value above 9 holds a joystick frame whose last digit was set by
                // sendData; e.g. 900453 gives intTemp 3, so this frame carries that code.
                if (dataToSend > 9) {
                    intTemp = dataToSend % 10;
                }

                // Continuing the example, dataToSend becomes 900453 and the string "0900453", sent
                // as "0900453#".
                dataToSend = angleStrength + intTemp;
                angleStrengthString = angleStrengthString +intTemp;
                sendingWithHashA = angleStrengthString + "#";


                // Writes only when a socket exists; otherwise the frame is still logged and shown.
                if (bluetooth.getBluetoothSocket() != null){
                    bluetooth.getConnectedThread().write(sendingWithHashA.getBytes());
                }
                Log.i(TAG, angleStrengthString+"");


                // Checking if any of the buttons are being pressed
                if ((!xButton.isPressed()) &&
                        (!circleButton.isPressed()) &&
                        (!triangleButton.isPressed()) &&
                        (!squareButton.isPressed())) {
                    // With no button held, the stored value drops its button digit so the next
                    // frame sends 0 there; angleStrength is a multiple of 10, so
                    // (angleStrength/10)*10 equals it.
                    intTemp = 0;
                    dataToSend = ((angleStrength / 10) * 10) + intTemp;
                }

                // The digit is also cleared while a button is held and the stick is off center, so
                // the held code then reaches the stream only through the repeat loop's own frames.
                if((angle > 0 || strength > 0) && (xButton.isPressed() ||
                        circleButton.isPressed() ||
                        triangleButton.isPressed() ||
                        squareButton.isPressed())){
                    intTemp = 0;
                    dataToSend = ((angleStrength / 10) * 10) + intTemp;
                }

                // Print the data to send
                output1.setText(""+angleStrengthString);
                // Cuts the string back to the six angle and strength digits.
                angleStrengthString = angleStrengthString.substring(0,6);
            }
        }, refreshRate);

        // The exit-full-screen button is shown only in landscape.
        int orientation = this.getActivity().getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFulScreenButton.setVisibility(View.GONE);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            exitFulScreenButton.setVisibility(View.VISIBLE);
        }

        // setting the clicked listeners
        exitFulScreenButton.setOnClickListener(this);
        xButton.setOnClickListener(this);
        triangleButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);
        squareButton.setOnClickListener(this);

        // setting the long clicked listeners to continuously send the data until the button is released.
        xButton.setOnLongClickListener(this);
        triangleButton.setOnLongClickListener(this);
        circleButton.setOnLongClickListener(this);
        squareButton.setOnLongClickListener(this);
    }

    /**
     * Rebuilds the value from its hundreds, tens and units, so it returns the same value it was
     * given; e.g. 275 gives 200 + 70 + 5 = 275.
     */
    private int convertToSixDigit(int value){
        int temp = value/100;
        value = value - (temp*100);
        temp = (temp * 100) + ((value/10) *10) + ((value%10) *1);
        return temp;
    }

    /**
     * Blanks the button readout one second after each call, whether or not anything was sent.
     */
    private void sendData(final int dataToSend) {

        output2.postDelayed(new Runnable() {
            @Override
            public void run() {
                output2.setText("");
            }
        }, 1000);

        if (bluetooth.getBluetoothSocket() != null) {

            // With no joystick frame stored, the code is sent alone, padded to seven digits: code
            // 3 gives "0000003#".
            if (this.dataToSend <= 9){
                this.dataToSend = dataToSend;
                sendingWithHashB = new DecimalFormat("0000000").format(this.dataToSend) + "#";
                bluetooth.getConnectedThread().write(sendingWithHashB.getBytes());
                Log.i(TAG, new DecimalFormat("0000000").format(this.dataToSend));
            }
            else if (this.dataToSend > 9) {
                // Otherwise the last digit of the stored frame is replaced: 900450 with code 3
                // becomes 900453, sent as "0900453#", and the value stays for onMove to pick up.
                this.dataToSend = ((this.dataToSend / 10) * 10) + dataToSend;
                sendingWithHashB = new DecimalFormat("0000000").format(this.dataToSend) + "#";
                bluetooth.getConnectedThread().write(sendingWithHashB.getBytes());
                Log.i(TAG, "" + new DecimalFormat("0000000").format(this.dataToSend));
            }
            // Clears the pending digit; onMove takes it again from the last digit of dataToSend.
            intTemp = 0;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; the views are looked up through the activity in onActivityCreated,
        // once this view is attached.
        return inflater.inflate(R.layout.fragment_classical_layout, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        myButtonClass = new Buttons(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCircle(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getTriangle(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCross(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getSquare());
        refreshRate = SharedPrefManager.getInstance(getActivity().getApplicationContext()).getRefreshTime();
        if (refreshRate == 0){
            refreshRate = 17;
        }
        // Registers the saved listener again so a changed refresh time applies; joystick must
        // already be set by onActivityCreated.
        joystick.setOnMoveListener(onMoveListener, refreshRate);
    }

    @Override
    public void onClick(View view) {
        // Each colored button sends its configured code and shows it in output2; the delayed clear
        // in sendData blanks the readout a second later.
        switch (view.getId()) {
            case R.id.red:
                sendData(myButtonClass.getCross());    // Will send and display the value
                output2.setText("" + myButtonClass.getCross());
                break;
            case R.id.yellow:
                sendData(myButtonClass.getTriangle());    // Will send and display the value
                output2.setText("" + myButtonClass.getTriangle());
                break;
            case R.id.blue:
                sendData(myButtonClass.getCircle());    // Will send and display the value
                output2.setText("" + myButtonClass.getCircle());
                break;
            case R.id.green:
                sendData(myButtonClass.getSquare());    // Will send and display the value
                output2.setText("" + myButtonClass.getSquare());
                break;

            case R.id.exit_full_screen:
                moveToPortrait();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.red:
                sendData(myButtonClass.getCross());    // Will send and display the value
                output2.setText("" + myButtonClass.getCross());
                // Starts the repeat loop right away; it keeps itself going while a button is
                // still pressed.
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;
            case R.id.yellow:
                sendData(myButtonClass.getTriangle());    // Will send and display the value
                output2.setText("" + myButtonClass.getTriangle());
                mHandler.postDelayed(buttonPressedRunnable, 0);

                return true;
            case R.id.blue:
                sendData(myButtonClass.getCircle());    // Will send and display the value
                output2.setText("" + myButtonClass.getCircle());
                mHandler.postDelayed(buttonPressedRunnable, 0);

                return true;
            case R.id.green:
                sendData(myButtonClass.getSquare());    // Will send and display the value
                output2.setText("" + myButtonClass.getSquare());
                mHandler.postDelayed(buttonPressedRunnable, 0);

                return true;

            default:
                return false;
        }
    }

    private Runnable buttonPressedRunnable = new Runnable() {

        @Override
        public void run() {
            // Drops any queued copies first, so posts from several long presses leave a single
            // loop running.
            mHandler.removeCallbacks(buttonPressedRunnable);

            // Every held button is sent in the order cross, square, triangle, circle; with several
            // held, each overwrites the last digit and the readout, so the last one sent wins.
            if (xButton.isPressed()) {
                sendData(myButtonClass.getCross());
                output2.setText(myButtonClass.getCross() + "");
            }

            if (squareButton.isPressed()) {
                sendData(myButtonClass.getSquare());
                output2.setText(myButtonClass.getSquare() + "");
            }

            if (triangleButton.isPressed()) {
                sendData(myButtonClass.getTriangle());
                output2.setText(myButtonClass.getTriangle() + "");
            }

            if (circleButton.isPressed()) {
                sendData(myButtonClass.getCircle());
                output2.setText(myButtonClass.getCircle() + "");
            }

            // Reschedules itself only while a button is still held, so the loop ends on release.
            if (xButton.isPressed() || squareButton.isPressed() || triangleButton.isPressed() || circleButton.isPressed()) {
                mHandler.postDelayed(buttonPressedRunnable, refreshRate);
            }
        }

    };

}
