/*
 * Edits the joystick app's stored settings: four button numbers, eight one-character direction
 * labels and a refresh time in milliseconds. onCreate first makes sure the store is not all zeros,
 * then copies each stored value into its text box. The save button runs save, which checks each
 * box and writes only the values that both changed and passed. Each write goes through the shared
 * SharedPrefManager instance, one key at a time. The info button shows a hint, inline for three
 * seconds on newer systems or as a toast on older ones. onDestroy repeats the all-zero check, so a
 * store left with four zero button values is reset to defaults.
 */
package weltadex.robotics.joystick;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;

/**
 * This activity is the click listener for both buttons, so onClick tells them apart by view id.
 */
public class Setting extends AppCompatActivity implements View.OnClickListener {
    /**
     * There is one text box per stored value; onCreate fills each from the store and save reads
     * each back.
     */
    private EditText circle,cross,square,triangle,refreshRate,west,east,north,south,northWest,northEast,southWest,southEast;
    private TextView infoText;
    private MaterialButton saveButton;
    private AppCompatImageButton infoButton;
    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // isNull is true only when circle, square, triangle and cross are all stored as 0. A
        // missing key reads as its nonzero default, so a fresh install skips this. setValues takes
        // circle, triangle, cross, square and refresh time in that order, so this stores circle 1,
        // triangle 3, cross 4, square 2 and refresh 17.
        if(SharedPrefManager.getInstance(getApplicationContext()).isNull())
            SharedPrefManager.getInstance(getApplicationContext()).setValues(1,3,4,2,17);
        Toolbar toolbar = findViewById(R.id.settingtoolbar);
        setSupportActionBar(toolbar);
        // The support action bar comes from the toolbar passed to setSupportActionBar, so the
        // title and up-arrow settings apply only when the layout supplied one.
        if (toolbar != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        circle=findViewById(R.id.circleedittext);
        cross= findViewById(R.id.xedittext);
        square=findViewById(R.id.squareedittext);
        triangle=findViewById(R.id.triangleedittext);
        refreshRate= findViewById(R.id.refresh_edittext);
        south= findViewById(R.id.south_edittext);
        east= findViewById(R.id.east_edittext);
        north= findViewById(R.id.north_edittext);
        west= findViewById(R.id.west_edittext);
        northEast= findViewById(R.id.northeast_edittext);
        northWest= findViewById(R.id.northwest_edittext);
        southEast = findViewById(R.id.southeast_edittext);
        southWest= findViewById(R.id.southwest_edittext);
        infoText= findViewById(R.id.info_text);
        saveButton=findViewById(R.id.save_button);
        infoButton = findViewById(R.id.info_button);
        radioGroup =findViewById(R.id.radio_group);
        // String concatenation turns each stored int into its decimal text for the box.
        circle.setText(""+SharedPrefManager.getInstance(this).getCircle());
        cross.setText(""+SharedPrefManager.getInstance(this).getCross());
        square.setText(""+SharedPrefManager.getInstance(this).getSquare());
        triangle.setText(""+SharedPrefManager.getInstance(this).getTriangle());
        // Direction labels are stored as strings and shown as they are. Unset keys show the getter
        // defaults: E, W, N and S, with A for northeast, B for southeast, C for southwest and D
        // for northwest.
        east.setText(SharedPrefManager.getInstance(this).getJoystickE());
        west.setText(SharedPrefManager.getInstance(this).getJoystickW());
        northWest.setText(SharedPrefManager.getInstance(this).getJoystickNw());
        northEast.setText(SharedPrefManager.getInstance(this).getJoystickNe());
        north.setText(SharedPrefManager.getInstance(this).getJoystickN());
        south.setText(SharedPrefManager.getInstance(this).getJoystickS());
        southEast.setText(SharedPrefManager.getInstance(this).getJoystickSe());
        southWest.setText(SharedPrefManager.getInstance(this).getJoystickSw());
        refreshRate.setText(Integer.toString(SharedPrefManager.getInstance(this).getRefreshTime()));
        // Nothing is written to the store until the save button is pressed.
        saveButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.save_button:
                save(view);
                break;
            case R.id.info_button:
                // setTooltipText exists only from Android 8.0 (API 26), so older systems get a
                // toast with the same string instead.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    // The tooltip is attached at click time, so it serves later long-presses or
                    // hovers, while the inline text gives the immediate hint.
                    infoButton.setTooltipText(getResources().getString(R.string.info_button_desc));
                    infoText.setText("If all values are cleared, default values will be set");
                    infoText.setVisibility(View.VISIBLE);
                    // Hides the hint again 3000 ms after the press.
                    infoText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            infoText.setVisibility(View.GONE);
                        }
                    },3000);
                }
                else
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.info_button_desc),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Checks every field in a fixed order: the four button numbers, the eight direction labels,
     * then the refresh time. Each value that is changed and passes is written at once with its own
     * commit, so good fields are kept even when another field fails. error_msg is overwritten by
     * each failure, so the toast names only the last failing field in that order. For example, a
     * bad circle value plus an empty south box reports only the south message.
     */
    private void save(View view) {
        String error_msg = null;
        boolean inputError=false;
        // An empty or non-numeric field reads as -1, so it fails its range check like any other
        // bad value.
        if(number(circle)!=SharedPrefManager.getInstance(getApplicationContext()).getCircle())
        {
            // A value equal to the stored one skips this test entirely, so only changed values are
            // range-checked. The range is 0 through 9 inclusive: 10 fails, and so does a typed or
            // empty-field -1.
            if(number(circle)<0 || number(circle)>9)
            {
                error_msg = "Circle value should be between 0 - 9";
                inputError=true;
            }
            else
                SharedPrefManager.getInstance(getApplicationContext()).setCircle((number(circle)));
        }
        if(number(triangle)!=SharedPrefManager.getInstance(getApplicationContext()).getTriangle())
        {
            if(number(triangle)<0 || number(triangle)>9)
            {
                error_msg = "Triangle value should be between 0 - 9";
                inputError=true;
            }
            else
                SharedPrefManager.getInstance(getApplicationContext()).setTriangle((number(triangle)));
        }
        if(number(square)!=SharedPrefManager.getInstance(getApplicationContext()).getSquare())
        {
            if(number(square)<0 || number(square)>9)
            {
                error_msg = "Square value should be between 0 - 9";
                inputError=true;
            }
            else
                SharedPrefManager.getInstance(getApplicationContext()).setSquare((number(square)));

        }
        if(number(cross)!=SharedPrefManager.getInstance(getApplicationContext()).getCross())
        {
            if(number(cross)<0 || number(cross)>9)
            {
                error_msg = "Cross value should be between 0 - 9";
                inputError=true;
            }
            else
                SharedPrefManager.getInstance(getApplicationContext()).setCross((number(cross)));

        }
        // A direction label must be exactly one character, so empty text or text of two or more
        // characters fails. Unlike the numbers, this length check runs even when the text is
        // unchanged. The stored label is rewritten only when the text differs from it.
        if(east.getText().toString().length()==1) {
            if (!east.getText().toString().equals(SharedPrefManager.getInstance(getApplicationContext()).getJoystickE()))
                SharedPrefManager.getInstance(getApplicationContext()).setJoystickE(east.getText().toString());
        }
        else
        {
            error_msg="East value should be one char";
            inputError=true;
        }
        if(west.getText().toString().length()==1)
        {
            if(!west.getText().toString().equals(SharedPrefManager.getInstance(getApplicationContext()).getJoystickW()))
                SharedPrefManager.getInstance(getApplicationContext()).setJoystickW(west.getText().toString());
        }
        else
        {
            error_msg="West value should be one char";
            inputError=true;
        }
        if(north.getText().toString().length()==1)
        {
            if(!north.getText().toString().equals(SharedPrefManager.getInstance(getApplicationContext()).getJoystickN()))
                SharedPrefManager.getInstance(getApplicationContext()).setJoystickN(north.getText().toString());
        }
        else
        {
            error_msg="North value should be one char";
            inputError=true;
        }
        if(south.getText().toString().length()==1)
        {
            if(!south.getText().toString().equals(SharedPrefManager.getInstance(getApplicationContext()).getJoystickS()))
                SharedPrefManager.getInstance(getApplicationContext()).setJoystickS(south.getText().toString());
        }
        else
        {
            error_msg="South value should be one char";
            inputError=true;
        }
        if(northEast.getText().toString().length()==1)
        {
            if(!northEast.getText().toString().equals(SharedPrefManager.getInstance(getApplicationContext()).getJoystickNe()))
                SharedPrefManager.getInstance(getApplicationContext()).setJoystickNe(northEast.getText().toString());
        }
        else
        {
            error_msg="NorthEast value should be one char";
            inputError=true;
        }
        if(northWest.getText().toString().length()==1)
        {
            if(!northWest.getText().toString().equals(SharedPrefManager.getInstance(getApplicationContext()).getJoystickNw()))
                SharedPrefManager.getInstance(getApplicationContext()).setJoystickNw(northWest.getText().toString());
        }
        else
        {
            error_msg="NorthWest value should be one char";
            inputError=true;
        }
        if(southWest.getText().toString().length()==1)
        {
            if(!southWest.getText().toString().equals(SharedPrefManager.getInstance(getApplicationContext()).getJoystickSw()))
                SharedPrefManager.getInstance(getApplicationContext()).setJoystickSw(southWest.getText().toString());
        }
        else
        {
            error_msg="SouthWest value should be one char";
            inputError=true;
        }
        if(southEast.getText().toString().length()==1)
        {
            if(!southEast.getText().toString().equals(SharedPrefManager.getInstance(getApplicationContext()).getJoystickSe()))
                SharedPrefManager.getInstance(getApplicationContext()).setJoystickSe(southEast.getText().toString());
        }
        else
        {
            error_msg="SouthEast value should be one char";
            inputError=true;
        }
        // Refresh time is range-checked before the change test, so an out-of-range box errors even
        // if it matches the stored value. The range is 0 through 1000 inclusive.
        if(number(refreshRate)<0 || number(refreshRate)>1000)
        {
            error_msg = "Refresh time should be between 0 ms to 1000 ms";
            // The bad value is cleared from the box; pressing save again without typing reports
            // the same error.
            refreshRate.setText("");
            inputError=true;
        }
        else if(number(refreshRate)!=SharedPrefManager.getInstance(getApplicationContext()).getRefreshTime())
        {
            // A changed, valid refresh time is stored, and a note shown for three seconds says the
            // change takes effect after a restart.
            SharedPrefManager.getInstance(getApplicationContext()).setRefreshTime(number(refreshRate));
            infoText.setText("Joystick changes will be applied after Restart of application");
            infoText.setVisibility(View.VISIBLE);
            infoText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    infoText.setVisibility(View.GONE);
                }
            },3000);
        }
        // Each save shows exactly one toast: the last error message, or the success notice when no
        // field failed. The success notice also appears when nothing changed.
        if(inputError)
            Toast.makeText(this,error_msg,Toast.LENGTH_SHORT).show();
        if(!inputError)
            Toast.makeText(this,"Data Saved",Toast.LENGTH_SHORT).show();
    }

    /**
     * The field's whole number, or -1 when it is empty or not a number.
     */
    private int number(EditText field) {
        // Integer.parseInt accepts a leading minus sign, so typed negatives come back as
        // themselves and fail the range checks just as -1 does. Digits beyond the int range throw
        // and also give -1.
        try {
            return Integer.parseInt(field.getText().toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Zero is a valid button value, but if all four are saved as 0 they are reset to the
        // defaults here, so that combination does not survive leaving the screen.
        if(SharedPrefManager.getInstance(getApplicationContext()).isNull())
            SharedPrefManager.getInstance(getApplicationContext()).setValues(1,3,4,2,17);
    }
}
