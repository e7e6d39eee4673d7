package weltadex.robotics.joystick.Layouts;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;

import io.github.controlwear.virtual.joystick.android.JoystickView;

import weltadex.robotics.joystick.BluetoothConnection.Bluetooth;
import weltadex.robotics.joystick.Buttons;
import weltadex.robotics.joystick.R;
import weltadex.robotics.joystick.SharedPrefManager;

/**
 * Tilt-controlled pad. Each sensor event turns device pitch and roll into a one-letter direction,
 * appends the value of the held or just tapped button (0 if none) and a '#', and writes it over
 * Bluetooth. For example "N" with a held button worth 3 sends "N3#".
 */
public class AccelerometerLayout extends Fragment implements View.OnClickListener, View.OnLongClickListener, SensorEventListener {

    private Handler mHandler;
    private int refreshRate;
    private int angleStrength;
    private String angleStrengthString = "" ;
    private int intTemp = 0;
    private String sendingWithHashA = "", sendingWithHashB = "";
    private JoystickView joystick;
    private MaterialButton exitFulScreenButton, xButton, triangleButton, circleButton, squareButton;
    private TextView output1, output2;
    private int tempAngle = 0;
    private static final String TAG = "Bluetooth Data: ";
    private Buttons myButtonClass ;
    private Bluetooth bluetooth;
    public AccelerometerLayout() {
        // Required empty public constructor
    }
    private Display mDisplay;
    private SensorManager mSensorManager;
    // variables for sensors
    private Sensor mSensorAccelerometer;
    private Sensor mSensorMagnetometer;
    private float[] mAccelerometerData = new float[3];
    private float[] mMagnetometerData = new float[3];
    // constant for deciding value.
    private static final float VALUE_DRIFT = 0.05f;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Restores system bars and locks the screen to portrait, with a sensor-chosen up or down side.
     */
    private void moveToPortrait() {
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        myButtonClass = new Buttons(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCircle(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getTriangle(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCross(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getSquare());
        myButtonClass.setE(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickE());
        myButtonClass.setW(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickW());
        myButtonClass.setN(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickN());
        myButtonClass.setS(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickS());

        mHandler = new Handler();

        // Views are looked up through the activity. This works because onActivityCreated runs
        // after onCreateView has inflated this fragment's layout.
        exitFulScreenButton = getActivity().findViewById(R.id.exit_full_screen);
        xButton = getActivity().findViewById(R.id.red);
        triangleButton = getActivity().findViewById(R.id.yellow);
        circleButton = getActivity().findViewById(R.id.blue);
        squareButton = getActivity().findViewById(R.id.green);
        output1 = getActivity().findViewById(R.id.output1);
        output2 = getActivity().findViewById(R.id.output2);
        bluetooth = ViewModelProviders.of(getActivity()).get(Bluetooth.class);
        // Sensor Manager for mSensorManager and getting Accelerometer sensor type
        mSensorManager = (SensorManager) getActivity().getSystemService(getActivity().SENSOR_SERVICE);
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            // for accelerometer sensor
            mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // for calculating magnet sensor
            mSensorMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            // To retrieve the default display for rotation data.
            mDisplay = ((WindowManager)
                    getActivity().getSystemService(getActivity().WINDOW_SERVICE)).getDefaultDisplay();
        }
        // else condition for no sensor available
        else {
            Toast.makeText(getActivity(), "No accelerometer sensor found", Toast.LENGTH_SHORT).show();
        }
        // A stored refresh time of 0 falls back to 17 ms between repeats, roughly 59 per second.
        refreshRate = SharedPrefManager.getInstance(getActivity().getApplicationContext()).getRefreshTime();
        if (refreshRate == 0) {
            refreshRate = 17;
        }
        // The exit button only appears in landscape, where moveToPortrait is the way back.
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            exitFulScreenButton.setVisibility(View.GONE);
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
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
     * Records the value that the next sensor event will append. Negative values are ignored and
     * the previous value is kept. The scheduled clear empties output2 500 ms later. Callers set
     * the text right after this call, so the value stays visible for about half a second.
     */
    private void sendData(int intTemp){
        output2.postDelayed(new Runnable() {
            @Override
            public void run() {
                output2.setText("");
            }
        }, 500);
        // Only non-negative values replace the stored value.
        if (intTemp >= 0) {
            this.intTemp = intTemp;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_accelerometer_layout, container, false);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    /**
     * Stopping the listener here stops tilt messages from being sent while the screen is not in
     * the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        // unregister listener
        mSensorManager.unregisterListener(this);
    }
    @Override
    public void onResume(){
        super.onResume();
        // register listen for mSensorManager
        mSensorManager.registerListener(this,mSensorAccelerometer,SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this,mSensorMagnetometer,SensorManager.SENSOR_DELAY_NORMAL);
        // Mappings and the refresh time are reloaded on every resume, so changes made in settings
        // while this screen was hidden take effect.
        myButtonClass = new Buttons(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCircle(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getTriangle(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getCross(),
                SharedPrefManager.getInstance(getActivity().getApplicationContext()).getSquare());
        myButtonClass.setE(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickE());
        myButtonClass.setW(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickW());
        myButtonClass.setN(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickN());
        myButtonClass.setS(SharedPrefManager.getInstance(getActivity().getApplicationContext()).getJoystickS());
        refreshRate = SharedPrefManager.getInstance(getActivity().getApplicationContext()).getRefreshTime();
        if (refreshRate == 0){
            refreshRate = 17;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.red:
                sendData(myButtonClass.getCross());
                output2.setText("" + myButtonClass.getCross());
                break;
            case R.id.yellow:
                sendData(myButtonClass.getTriangle());
                output2.setText("" + myButtonClass.getTriangle());
                break;
            case R.id.blue:
                sendData(myButtonClass.getCircle());
                output2.setText("" + myButtonClass.getCircle());
                break;
            case R.id.green:
                sendData(myButtonClass.getSquare());
                output2.setText("" + myButtonClass.getSquare());
                break;
            case R.id.exit_full_screen:
                moveToPortrait();
                break;
        }
    }
    /**
     * Returning true consumes the long press, so onClick does not also fire for the same touch. A
     * long press starts the repeat loop immediately.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.red:
                sendData(myButtonClass.getCross());
                output2.setText("" + myButtonClass.getCross());
                mHandler.postDelayed(buttonPressedRunnable, 0);
                return true;
            case R.id.yellow:
                sendData(myButtonClass.getTriangle());
                output2.setText("" + myButtonClass.getTriangle());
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
        }
        return false;
    }
    /**
     * Repeat loop for held buttons. Each pass resends the value of every button still pressed. If
     * several buttons are held, the last one checked (circle) is the one kept.
     */
    private Runnable buttonPressedRunnable = new Runnable() {

        @Override
        public void run() {
            // Remove any existing callbacks to the buttonPressedRunnable
            mHandler.removeCallbacks(buttonPressedRunnable);
            // Check if a button is still down, if so then resend its value and re-run the handler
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
            // The loop reposts itself every refreshRate ms while a button is still held.
            if (xButton.isPressed() || squareButton.isPressed() || triangleButton.isPressed() || circleButton.isPressed()) {
                mHandler.postDelayed(buttonPressedRunnable, refreshRate);
            }
        }
    };
    @Override
    public void onStart() {
        super.onStart();
        // Sensors are registered only if they were found. The same listener is also registered
        // again in onResume.
        if (mSensorAccelerometer != null) {
            mSensorManager.registerListener(this, mSensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (mSensorMagnetometer != null) {
            mSensorManager.registerListener(this, mSensorMagnetometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // unregister listener
        mSensorManager.unregisterListener(this);
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                mAccelerometerData = event.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                mMagnetometerData = event.values.clone();
                break;
            default:
                // do nothing
                return;
        }
        float[] rotationMatrix = new float[9];
        // sensor manager get the rotation matrix.
        boolean rotationOK = SensorManager.getRotationMatrix(rotationMatrix,
                null, mAccelerometerData, mMagnetometerData);
        // adjust the rotation matrix to the current display rotation
        float[] rotationMatrixAdjusted = new float[9];
        // mDisplay is only assigned when an accelerometer exists. Remapping keeps north, south,
        // east and west tied to the screen as the user sees it, whatever the display rotation.
        switch (mDisplay.getRotation()) {
            case Surface.ROTATION_0:
                rotationMatrixAdjusted = rotationMatrix.clone();
                break;
            case Surface.ROTATION_90:
                SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, rotationMatrixAdjusted);
                break;
            case Surface.ROTATION_180:
                SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, rotationMatrixAdjusted);
                break;
            case Surface.ROTATION_270:
                SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, rotationMatrixAdjusted);
                break;
        }
        // orientationValues for hold the rotation values
        float[] orientationValues = new float[3];
        // If the rotation matrix could not be built, for example before both sensors have
        // reported, orientationValues stays all zero. Then pitch and roll are 0, no direction
        // branch below matches, and the last direction is sent again.
        if (rotationOK) {
            SensorManager.getOrientation(rotationMatrixAdjusted, orientationValues);
        }
        // gets the degree of device tilt
        float pitch = orientationValues[1] ;
        float roll = orientationValues[2];
        // getOrientation returns radians. Tilts under 0.05 rad, about 2.9 degrees, count as level,
        // so small hand shake does not change the direction.
        if (Math.abs(pitch) < VALUE_DRIFT) {
            pitch = 0;
        }
        // gets the degree of device roll
        if (Math.abs(roll) < VALUE_DRIFT) {
            roll = 0;
        }
        /**tempAngle = angle between positive or negative
         * To make sure that angle is always positive add Math.abs() for both pitch and roll values
         */
        tempAngle = (int) (Math.abs(pitch) + Math.abs(roll));
        /**
         * If roll is positive, pitch is not negative and roll greater than pitch then
         * joystick is pointing towards EAST
         */
        if(roll>0 && pitch>=0){
            if(roll > pitch){
                angleStrengthString = myButtonClass.getE();
            }
        }
        /**
         * If roll is positive but pitch is negative and roll value is greater than |pitch value|
         * joystick is pointing towards EAST
         */
        if(roll>0 && pitch<0){
            if(roll > Math.abs(pitch)){
                angleStrengthString = myButtonClass.getE();
            }
        }
        /**
         * If roll is not positive but pitch is positive and pitch value is greater than |roll value|
         * joystick is pointing towards NORTH
         */
        if(roll<=0 && pitch>0){
            if(pitch > Math.abs(roll)){
                angleStrengthString = myButtonClass.getN();
            }
        }
        /**
         * If roll  and pitch values are positive and pitch is greater than roll
         * joystick is pointing towards NORTH
         */
        if(roll>0 && pitch>0){
            if(pitch > roll){
                angleStrengthString = myButtonClass.getN();
            }
        }
        /**
         * roll is negative and pitch is positive and |roll| value is greater than pitch
         * joystick is pointing towards WEST'
         */
        if(roll<0 && pitch>0){
            if(Math.abs(roll) > pitch){
                angleStrengthString = myButtonClass.getW();
            }
        }
        /**
         * roll is negative and pitch is not positive and |roll| value is greater than |pitch| value
         * joystick is pointing towards WEST'
         */
        if(roll<0 && pitch<=0){
            if(Math.abs(roll) > Math.abs(pitch)){
                angleStrengthString = myButtonClass.getW();
            }
        }
        /**
         * roll is negative and pitch is negative and |pitch| value is greater than |roll| value
         * joystick is pointing towards SOUTH'
         */
        if(roll<0 && pitch<0){
            if(Math.abs(pitch) > Math.abs(roll)){
                angleStrengthString = myButtonClass.getS();
            }
        }
        /**
         * roll is not negative and pitch is negative and |pitch| value is greater than roll value
         * joystick is pointing towards SOUTH'
         */
        if(roll>=0 && pitch<0){
            if(Math.abs(pitch) > roll){
                angleStrengthString = myButtonClass.getS();
            }
        }
        // The previous event left the direction with the button value appended, for example "N3".
        // Keeping only the first character restores the bare direction letter. This also cuts any
        // longer direction string loaded from preferences down to its first character.
        if (angleStrengthString.length() > 1) {
            angleStrengthString = angleStrengthString.substring(0,1);
        }
        output1.setText(""+angleStrengthString);
        // This appends the button value after the direction letter has been shown in output1, so
        // output1 never shows the number.
        angleStrengthString = angleStrengthString + intTemp;
        sendingWithHashA = angleStrengthString + "#";
        // The message is written only while a socket exists. Without a connection the frame is
        // only logged.
        if (bluetooth.getBluetoothSocket() != null) {
            bluetooth.getConnectedThread().write(sendingWithHashA.getBytes());
        }
        Log.i(TAG, "" + sendingWithHashA);
        // Once sent, the button value is cleared unless a button is still held, so a tapped
        // button's value goes out with one frame and a held one with every frame.
        if (!xButton.isPressed() && !circleButton.isPressed() && !triangleButton.isPressed() &&
                !squareButton.isPressed())
        {
            intTemp = 0;
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }
}
