/*
 * Sends codes from four colour buttons and four direction buttons as plain text over the Bluetooth
 * connection that the activity's ViewModel shares. The codes come from SharedPrefManager.
 * onActivityCreated finds the views in the activity, loads the codes and refreshRate, and makes
 * this fragment the click and long-click listener of all eight buttons; onResume reloads the codes
 * and refreshRate. A click sends one code. A long press sends one code and starts
 * buttonPressedRunnable, which resends every refreshRate ms for each button still held. Colour
 * codes are echoed in output2 and direction codes in output1.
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

import weltadex.robotics.joystick.BluetoothConnection.Bluetooth;
import weltadex.robotics.joystick.Buttons;
import weltadex.robotics.joystick.R;
import weltadex.robotics.joystick.SharedPrefManager;

/**
 * A simple {@link Fragment} subclass.
 */
public class SimpleLayput extends Fragment implements View.OnClickListener, View.OnLongClickListener{
    /**
     * Log tag used for every code written to Bluetooth.
     */
    private static final String TAG = "Bluetooth Data: ";

    private MaterialButton xButton;
    private MaterialButton squareButton;
    private MaterialButton triangleButton;
    private MaterialButton circleButton;
    private MaterialButton exitFulScreenButton;
    /**
     * Direction buttons: up sends N, down sends S, right sends E and left sends W.
     */
    private MaterialButton up;
    private MaterialButton down;
    private MaterialButton left;
    private MaterialButton right;

    private Bluetooth bluetooth;

    private TextView output1, output2;

    //declare buttn class
    private Buttons myButtonClass;

    /**
     * Delay in ms between repeats of a held button; only buttonPressedRunnable reads it.
     */
    private int refreshRate;

    /**
     * Created in onActivityCreated and used only to run and reschedule buttonPressedRunnable.
     */
    private Handler mHandler;


    public SimpleLayput() {}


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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_simple_layput, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //get access to button class and puts values taken from internal storage
        myButtonClass = new Buttons(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCircle(),
                                        SharedPrefManager.getInstance(getActivity().getApplicationContext()).getTriangle(),
                                        SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCross(),
                                        SharedPrefManager.getInstance(getActivity().getApplicationContext()).getSquare());

        //get joystick directions
        myButtonClass.setE(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickE());
        myButtonClass.setW(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickW());
        myButtonClass.setN(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickN());
        myButtonClass.setS(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickS());

        mHandler = new Handler();

        // Views are found through the activity, so the fragment's layout must already be attached,
        // which holds by the time onActivityCreated runs.
        exitFulScreenButton = getActivity().findViewById(R.id.exit_full_screen);

        xButton = getActivity().findViewById(R.id.red);
        triangleButton = getActivity().findViewById(R.id.yellow);
        circleButton = getActivity().findViewById(R.id.blue);
        squareButton = getActivity().findViewById(R.id.green);

        up =  getActivity().findViewById(R.id.up);
        down =  getActivity().findViewById(R.id.down);
        left = getActivity().findViewById(R.id.left);
        right = getActivity().findViewById(R.id.right);

        output1 = getActivity().findViewById(R.id.output1);
        output2 = getActivity().findViewById(R.id.output2);

        //get shared bluetooth connection
        bluetooth = ViewModelProviders.of(getActivity()).get(Bluetooth.class);
        refreshRate = SharedPrefManager.getInstance(getActivity().getApplicationContext()).getRefreshTime();
        // A stored value of 0 is treated as unset and falls back to 17 ms.
        if(refreshRate == 0){refreshRate = 17; }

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

        // The direction buttons get both listeners too, so holding one repeats its code like the
        // colour buttons.
        up.setOnClickListener(this);
        down.setOnClickListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);

        xButton.setOnLongClickListener(this);
        triangleButton.setOnLongClickListener(this);
        circleButton.setOnLongClickListener(this);
        squareButton.setOnLongClickListener(this);

        up.setOnLongClickListener(this);
        down.setOnLongClickListener(this);
        left.setOnLongClickListener(this);
        right.setOnLongClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloaded because the codes may have been changed in settings while paused.
        myButtonClass = new Buttons(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCircle(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getTriangle(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCross(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getSquare());

        //get joystick directions
        myButtonClass.setE(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickE());
        myButtonClass.setW(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickW());
        myButtonClass.setN(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickN());
        myButtonClass.setS(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickS());


        //update joystick send delay when returning from setttings
        refreshRate = SharedPrefManager.getInstance(getActivity().getApplicationContext()).getRefreshTime();
        // No listener needs updating; the new value applies from the next delay that
        // buttonPressedRunnable schedules.
        if(refreshRate == 0){refreshRate = 17; }
    }


    /**
     * Writes the code text as given, with no padding and no terminator, so consecutive codes reach
     * the link back to back. output2 is blanked after 500 ms even for direction presses, which
     * write to output1, and output1 is never blanked here.
     */
    private void sendData(String x){
        output2.postDelayed(new Runnable(){
            @Override
            public void run() {
                output2.setText("");
            }
        }, 500 ); // sets delay to .5 second

        // Without a socket nothing is written and no error is raised; the code is still echoed on
        // screen by the caller.
        if(bluetooth.getBluetoothSocket() != null){
            bluetooth.getConnectedThread().write(x.getBytes());
            Log.i(TAG,x);
            Log.i(TAG,x);
        }
    }

    @Override
    public void onClick(View view) {
        // red maps to cross, blue to circle, green to square and yellow to triangle, each echoed
        // in output2.
        switch (view.getId()){
            case R.id.exit_full_screen:
                moveToPortrait();
                break;
            case R.id.red:
                sendData("" + myButtonClass.getCross());
                output2.setText("" + myButtonClass.getCross());
                break;
            case R.id.blue:
                sendData("" + myButtonClass.getCircle());
                output2.setText("" + myButtonClass.getCircle());
                break;
            case R.id.green:
                sendData("" + myButtonClass.getSquare());
                output2.setText("" + myButtonClass.getSquare());
                break;
            case R.id.yellow:
                sendData("" + myButtonClass.getTriangle());
                output2.setText("" + myButtonClass.getTriangle());
                break;

            // Direction codes echo to output1, so they do not overwrite the last colour code shown
            // in output2.
            case R.id.up:
                sendData("" + myButtonClass.getN());
                output1.setText("" + myButtonClass.getN());
                break;
            case R.id.down:
                sendData("" + myButtonClass.getS());
                output1.setText("" + myButtonClass.getS());
                break;
            case R.id.right:
                sendData("" + myButtonClass.getE());
                output1.setText("" + myButtonClass.getE());
                break;
            case R.id.left:
                sendData("" + myButtonClass.getW());
                output1.setText("" + myButtonClass.getW());
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so no click fires when the finger lifts. The
        // zero-delay post starts the repeat loop straight away.
        switch(view.getId()){
            case R.id.red:
                sendData("" + myButtonClass.getCross());
                output2.setText("" + myButtonClass.getCross());
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;
            case R.id.blue:
                sendData("" + myButtonClass.getCircle());
                output2.setText("" + myButtonClass.getCircle());
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;
            case R.id.green:
                sendData("" + myButtonClass.getSquare());
                output2.setText("" + myButtonClass.getSquare());
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;
            case R.id.yellow:
                sendData("" + myButtonClass.getTriangle());
                output2.setText("" + myButtonClass.getTriangle());
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;
            case R.id.up:
                sendData("" + myButtonClass.getN());
                output1.setText("" + myButtonClass.getN());
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;
            case R.id.down:
                sendData("" + myButtonClass.getS());
                output1.setText("" + myButtonClass.getS());
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;
            case R.id.right:
                sendData("" + myButtonClass.getE());
                output1.setText("" + myButtonClass.getE());
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;
            case R.id.left:
                sendData("" + myButtonClass.getW());
                output1.setText("" + myButtonClass.getW());
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;
        }
        // Only the eight buttons register this listener; any other view is left unhandled.
        return false;
    }

    /**
     * Repeat loop for held buttons; each pass sends once for every button pressed at that moment.
     */
    private Runnable buttonPressedRunnable = new Runnable(){
        @Override
        public void run() {
            // Clearing pending copies first keeps a single loop running even when several long
            // presses have each posted it.
            mHandler.removeCallbacks(buttonPressedRunnable);

            // Buttons are checked independently, so holding a colour and a direction sends both
            // codes in one pass, colours first and then up, down, left, right.
            if(xButton.isPressed()){
                sendData("" + myButtonClass.getCross());
                output2.setText("" + myButtonClass.getCross());
            }
            if(squareButton.isPressed()){
                sendData("" + myButtonClass.getSquare());
                output2.setText("" + myButtonClass.getSquare());
            }
            if(triangleButton.isPressed()){
                sendData("" + myButtonClass.getTriangle());
                output2.setText("" + myButtonClass.getTriangle());
            }
            if(circleButton.isPressed()){
                sendData("" + myButtonClass.getCircle());
                output2.setText("" + myButtonClass.getCircle());
            }
            if(up.isPressed()){
                sendData("" + myButtonClass.getN());
                output1.setText("" + myButtonClass.getN());
            }
            if(down.isPressed()){
                sendData("" + myButtonClass.getS());
                output1.setText("" + myButtonClass.getS());
            }
            if(left.isPressed()){
                sendData("" + myButtonClass.getW());
                output1.setText("" + myButtonClass.getW());
            }
            if(right.isPressed()){
                sendData("" + myButtonClass.getE());
                output1.setText("" + myButtonClass.getE());
            }
            // The loop reschedules only while a button is still pressed.
            if(xButton.isPressed() || squareButton.isPressed() || triangleButton.isPressed() || circleButton.isPressed()
                    || up.isPressed() || down.isPressed() || left.isPressed() || right.isPressed()){
                mHandler.postDelayed(buttonPressedRunnable, refreshRate);// reschedules itself every refreshRate ms
            }
        }
    };
}
