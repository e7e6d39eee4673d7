/*
 * Turns a virtual joystick and four colour buttons into digit strings written over the Bluetooth
 * connection that the activity's ViewModel shares. onActivityCreated finds the views, loads the
 * button codes and send interval from SharedPrefManager, and registers the joystick listener.
 * onResume reloads those values after the settings may have changed. Each joystick callback sends
 * seven digits (angle, strength, one button digit) plus '#'. A button press goes through sendData,
 * which puts the button code into the ones digit of dataToSend so that the next joystick frame
 * carries it. A long press starts buttonPressedRunnable, which resends on the Handler every
 * refreshRate ms while a button is held.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class DarkModeLayout extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Log tag used for every frame written to Bluetooth.
     */
    private static final String TAG = "Bluetooth Data: ";

    /**
     * Angle and strength packed as angle*1000+strength, then multiplied by 10 to free the ones
     * digit for a button code; e.g. angle 90 and strength 45 give 900450.
     */
    private int angleStrength;
    /**
     * Text form of the frame built in onMove: a three-digit angle, a three-digit strength, then
     * the button digit.
     */
    private String angleStrengthString;
    /**
     * Button digit to append to the next joystick frame; it is taken from the ones digit of
     * dataToSend and reset to 0 once it has gone out.
     */
    private int intTemp = 0;

    private String sendingWithHashA = "";
    private String sendingWithHashB = "";

    /**
     * Last frame value, shared by onMove and sendData; its ones digit holds a button code, and
     * values 0..9 mean no joystick frame has been built yet.
     */
    private int dataToSend = 0;

    private MaterialButton xButton;
    private MaterialButton squareButton;
    private MaterialButton triangleButton;
    private MaterialButton circleButton;
    private MaterialButton exitFulScreenButton;

    private Bluetooth bluetooth;

    private TextView output1, output2;

    //declare buttn class
    private Buttons myButtonClass;

    private JoystickView joystick;
    /**
     * Kept in a field so onResume can register the same listener again with a new interval.
     */
    private JoystickView.OnMoveListener onMoveListener;

    /**
     * Milliseconds between joystick callbacks and between repeats of a held button.
     */
    private int refreshRate;

    /**
     * Created in onActivityCreated and used only to run and reschedule buttonPressedRunnable.
     */
    private Handler mHandler;

    public DarkModeLayout() {}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    // Restore the normal system UI layout and switch back to portrait
    private void moveToPortrait(){
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //get access to button class and puts values taken from internal storage
        myButtonClass = new Buttons(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCircle(),
                                                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getTriangle(),
                                                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCross(),
                                                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getSquare());

        mHandler = new Handler();

        // Views are found through the activity, so this must run after onCreateView has inflated
        // the layout into it, which holds by the time onActivityCreated is called.
        exitFulScreenButton = getActivity().findViewById(R.id.exit_full_screen);

        xButton = getActivity().findViewById(R.id.red);
        triangleButton = getActivity().findViewById(R.id.yellow);
        circleButton = getActivity().findViewById(R.id.blue);
        squareButton = getActivity().findViewById(R.id.green);


        output1 = getActivity().findViewById(R.id.output1);
        output2 = getActivity().findViewById(R.id.output2);

        //get shared bluetooth connection
        bluetooth = ViewModelProviders.of(getActivity()).get(Bluetooth.class);
        refreshRate = SharedPrefManager.getInstance(getActivity().getApplicationContext()).getRefreshTime();
        // A stored value of 0 is treated as unset and falls back to 17 ms.
        if(refreshRate == 0){refreshRate = 17; }

        //gets joystick powers and applicates them.
        joystick = getActivity().findViewById(R.id.joystickView);
        // The second argument is the joystick library's callback interval in ms, so onMove keeps
        // firing at that rate while the stick is held.
        joystick.setOnMoveListener(onMoveListener = new JoystickView.OnMoveListener() {
            @Override
            public void onMove(int angle, int strength) {
                // Trace with angle 90, strength 45 and pending digit 3: angleStrength becomes
                // 900450, the string becomes "090045" and then "0900453", and it is sent as
                // "0900453#".
                angleStrength = convertToSixDigit(angle);
                angleStrengthString = new DecimalFormat("000").format(convertToSixDigit(angle));
                angleStrength = (angleStrength * 1000) + convertToSixDigit(strength);
                angleStrength = angleStrength * 10;

                angleStrengthString = angleStrengthString + new DecimalFormat("000").format(convertToSixDigit(strength));


                // Above 9, dataToSend holds a full frame whose ones digit is the code left by
                // sendData; at 9 or below, intTemp keeps its previous value.
                if(dataToSend >9){
                    intTemp = dataToSend%10;
                }

                dataToSend = angleStrength + intTemp;

                angleStrengthString = angleStrengthString + "" + intTemp;

                sendingWithHashA = angleStrengthString + "#";

                // Without a socket the frame is dropped, not queued.
                if(bluetooth.getBluetoothSocket() != null){
                    bluetooth.getConnectedThread().write(sendingWithHashA.getBytes());
                }

                Log.i(TAG,"" + angleStrengthString);

                // With no button held, the pending digit is cleared, so it goes out in a single
                // frame only.
                if (!xButton.isPressed() && !circleButton.isPressed() && !triangleButton.isPressed() && !squareButton.isPressed()) {
                    intTemp = 0;
                    dataToSend = (angleStrength / 10) * 10 + intTemp;
                }
                // It is also cleared when a button is held and the stick is off centre. The digit
                // is kept for the next callback only when a button is held while both angle and
                // strength are 0.
                if(angle > 0 || strength > 0) {
                    if (xButton.isPressed() || circleButton.isPressed() || triangleButton.isPressed() || squareButton.isPressed()) {
                        intTemp = 0;
                        dataToSend = (angleStrength / 10) *10 + intTemp;
                    }
                }

                output1.setText(angleStrengthString + "");
                angleStrengthString = angleStrengthString.substring(0,6);

            }
        }, refreshRate);

        //configure Button behaviours
        final int orientation = getActivity().getResources().getConfiguration().orientation;
        // The exit button is shown only in landscape; any other orientation value leaves it as
        // inflated.
        if(orientation ==  Configuration.ORIENTATION_PORTRAIT ){
            exitFulScreenButton.setVisibility(View.GONE);
        }
        else if(orientation == Configuration.ORIENTATION_LANDSCAPE ){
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
     * Splits the value into hundreds, tens and ones and adds them back, so the result equals the
     * input; e.g. 245 gives 200 + 40 + 5 = 245.
     */
    private int convertToSixDigit(int strength){
        int hundreds = strength / 100;
        int remainder = strength % 100;
        return (hundreds * 100) + ((remainder / 10) * 10) + ((remainder % 10) * 1);

    }

    /**
     * Merges button code x into dataToSend and sends it as a seven-digit frame plus '#'. output2
     * is blanked one second later whether or not anything was sent.
     */
    private void sendData(int x){
        output2.postDelayed(new Runnable(){
            @Override
            public void run() {
                output2.setText("");
            }
        }, 1000); // sets delay to 1 second

        if(bluetooth.getBluetoothSocket() != null){
            // No joystick frame exists yet, so the frame is x alone, zero-padded; e.g. x = 3 is
            // sent as "0000003#".
            if(dataToSend <= 9){
                dataToSend = x;
                sendingWithHashB = new DecimalFormat("0000000").format(dataToSend) + "#";
                bluetooth.getConnectedThread().write(sendingWithHashB.getBytes());
                Log.i(TAG,new DecimalFormat("0000000").format(dataToSend));
            }
            else if(dataToSend > 9){
                // Keeps the angle and strength digits and sets the ones place to x; e.g. 900450
                // with x = 3 becomes 900453, sent as "0900453#".
                dataToSend = (dataToSend / 10) * 10 +  x;
                sendingWithHashB = new DecimalFormat("0000000").format(dataToSend) + "#";
                bluetooth.getConnectedThread().write(sendingWithHashB.getBytes());
                Log.i(TAG,"" + new DecimalFormat("0000000").format(dataToSend));
            }
            // Reset here because onMove reads the code back from the ones digit of dataToSend.
            intTemp = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dark_mode_layout, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloaded because the codes may have been changed in settings while paused; the argument
        // order is circle, triangle, cross, square.
        myButtonClass = new Buttons(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCircle(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getTriangle(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCross(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getSquare());

        //update joystick send delay when returning from setttings
        refreshRate = SharedPrefManager.getInstance(getActivity().getApplicationContext()).getRefreshTime();
        if(refreshRate == 0){refreshRate = 17; }
        // Registering the stored listener again applies the new interval without building a new
        // listener.
        joystick.setOnMoveListener(onMoveListener, refreshRate);
    }

    @Override
    public void onClick(View view) {
     // red maps to cross, blue to circle, green to square and yellow to triangle; each code is
     // sent and then shown in output2.
     switch (view.getId()){
         case R.id.exit_full_screen:
             moveToPortrait();
             break;
         case R.id.red:
             sendData(myButtonClass.getCross());
             output2.setText("" + myButtonClass.getCross());
             break;
         case R.id.blue:
             sendData(myButtonClass.getCircle());
             output2.setText("" + myButtonClass.getCircle());
             break;
         case R.id.green:
             sendData(myButtonClass.getSquare());
             output2.setText("" + myButtonClass.getSquare());
             break;
         case R.id.yellow:
             sendData(myButtonClass.getTriangle());
             output2.setText("" + myButtonClass.getTriangle());
             break;
     }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so no click also fires when the finger lifts.
        // The zero-delay post starts the repeat loop straight away.
        switch(view.getId()){
            case R.id.red:
                sendData(myButtonClass.getCross());
                output2.setText("" + myButtonClass.getCross());
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;

            case R.id.blue:
                sendData(myButtonClass.getCircle());
                output2.setText("" + myButtonClass.getCircle());
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;
            case R.id.green:
                sendData(myButtonClass.getSquare());
                output2.setText("" + myButtonClass.getSquare());
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;
            case R.id.yellow:
                sendData(myButtonClass.getTriangle());
                output2.setText("" + myButtonClass.getTriangle());
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;
        }
        // Only the four colour buttons register this listener, so no other view is expected here.
        return false;
    }

    /**
     * Repeat loop for held buttons, started by onLongClick on the main-thread Handler.
     */
    private Runnable buttonPressedRunnable = new Runnable(){
        @Override
        public void run() {
            // Clearing pending copies first keeps a single loop running even when several long
            // presses have each posted it.
            mHandler.removeCallbacks(buttonPressedRunnable);

            // Each button is checked on its own, so holding two sends both codes in one pass, in
            // the order cross, square, triangle, circle; each send overwrites the ones digit of
            // dataToSend.
            if(xButton.isPressed()){
                sendData(myButtonClass.getCross());
                output2.setText("" + myButtonClass.getCross());
            }
            if(squareButton.isPressed()){
                sendData(myButtonClass.getSquare());
                output2.setText("" + myButtonClass.getSquare());
            }
            if(triangleButton.isPressed()){
                sendData(myButtonClass.getTriangle());
                output2.setText("" + myButtonClass.getTriangle());
            }
            if(circleButton.isPressed()){
                sendData(myButtonClass.getCircle());
                output2.setText("" + myButtonClass.getCircle());
            }

            // The loop reschedules only while a button is still pressed. Each pass sends only for
            // the buttons currently held.
            if(xButton.isPressed() || squareButton.isPressed() || triangleButton.isPressed() || circleButton.isPressed()){
                mHandler.postDelayed(buttonPressedRunnable, refreshRate);// reschedules itself every refreshRate ms
            }
        }
    };
}
