/*
 * Lets the user pick one of five layout numbers with radio buttons and stores the choice at once,
 * with no separate save step. onCreate checks the button matching the stored layout. Each button's
 * click then writes its number through SharedPrefManager when that number differs from the stored
 * one.
 */
package weltadex.robotics.joystick;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.radiobutton.MaterialRadioButton;

public class Theme extends AppCompatActivity implements View.OnClickListener {
    private RadioGroup radioGroup;
    private MaterialRadioButton darkTheme,lightTheme,simpleTheme,staticTheme,accelerometerTheme;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        radioGroup=findViewById(R.id.radio_group);
        darkTheme=findViewById(R.id.dark_theme);
        lightTheme=findViewById(R.id.light_theme);
        staticTheme=findViewById(R.id.static_theme);
        accelerometerTheme=findViewById(R.id.accelerometer_theme);
        simpleTheme=findViewById(R.id.simple_theme);
        // The mapping is 0 light, 1 dark, 2 static, 3 accelerometer and 4 simple. A stored value
        // outside 0 to 4 leaves no button checked. Each branch reads the preference again.
        if(SharedPrefManager.getInstance(getApplicationContext()).getLayout()==1)
            radioGroup.check(darkTheme.getId());
        else if(SharedPrefManager.getInstance(getApplicationContext()).getLayout()==0)
            radioGroup.check(lightTheme.getId());
        else if(SharedPrefManager.getInstance(getApplicationContext()).getLayout()==2)
            radioGroup.check(staticTheme.getId());
        else if(SharedPrefManager.getInstance(getApplicationContext()).getLayout()==3)
            radioGroup.check(accelerometerTheme.getId());
        else if(SharedPrefManager.getInstance(getApplicationContext()).getLayout()==4)
            radioGroup.check(simpleTheme.getId());
        // Clicks on the individual buttons, not the group's change events, drive storing the
        // choice.
        darkTheme.setOnClickListener(this);
        lightTheme.setOnClickListener(this);
        staticTheme.setOnClickListener(this);
        accelerometerTheme.setOnClickListener(this);
        simpleTheme.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.dark_theme:
                // Writing only on a change skips a needless commit when the already-selected
                // button is tapped again.
                if( SharedPrefManager.getInstance(getApplicationContext()).getLayout()!=1)
                    SharedPrefManager.getInstance(getApplicationContext()).setLayout(1);
                break;
            case R.id.light_theme:
                if( SharedPrefManager.getInstance(getApplicationContext()).getLayout()!=0)
                    SharedPrefManager.getInstance(getApplicationContext()).setLayout(0);
                break;
            case R.id.static_theme:
                if( SharedPrefManager.getInstance(getApplicationContext()).getLayout()!=2)
                    SharedPrefManager.getInstance(getApplicationContext()).setLayout(2);
                break;
            case R.id.accelerometer_theme:
                if( SharedPrefManager.getInstance(getApplicationContext()).getLayout()!=3)
                    SharedPrefManager.getInstance(getApplicationContext()).setLayout(3);
                break;
            case R.id.simple_theme:
                if( SharedPrefManager.getInstance(getApplicationContext()).getLayout()!=4)
                    SharedPrefManager.getInstance(getApplicationContext()).setLayout(4);
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
