/*
 * Hosts one pad fragment, picked by a stored index, and a hidden list of paired Bluetooth devices
 * that the menu toggles. onCreate wires the toolbar, the list and the activity-scoped Bluetooth
 * ViewModel. onResume then puts in the pad for the current index, and the menu opens the device
 * list, Setting or Theme. The same ViewModel instance is handed to the list adapter, and onDestroy
 * clears it only when the activity is really closing.
 */
package weltadex.robotics.joystick;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import weltadex.robotics.joystick.BluetoothConnection.Bluetooth;
import weltadex.robotics.joystick.BluetoothConnection.BluetoothListAdapter;
import weltadex.robotics.joystick.Layouts.AccelerometerLayout;
import weltadex.robotics.joystick.Layouts.ClassicalLayout;
import weltadex.robotics.joystick.Layouts.DarkModeLayout;
import weltadex.robotics.joystick.Layouts.SimpleLayput;
import weltadex.robotics.joystick.Layouts.StaticLayout;

/**
 * Launcher screen: shows the pad chosen on the Theme screen and, from the menu, the paired
 * devices; the pads and the device list share one Bluetooth ViewModel.
 */
public class MainActivity extends AppCompatActivity {
    private Bluetooth bluetooth;
    private RecyclerView deviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.main_toolbar));
        // Scoped to this activity, so the provider returns the same instance after a rotation and
        // any connection it holds outlives the recreated activity.
        bluetooth = ViewModelProviders.of(this).get(Bluetooth.class);
        deviceList = findViewById(R.id.device_list);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pad is tagged with its index, so a rotation keeps the restored pad and a new index
        // stored by the Theme screen replaces it.
        int layout = SharedPrefManager.getInstance(getApplicationContext()).getLayout();
        // With index 2 the tag is "2"; if a fragment tagged "2" is already there, nothing is
        // replaced.
        if (getSupportFragmentManager().findFragmentByTag("" + layout) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.pad_container, pad(layout), "" + layout).commit();
        }
    }

    private Fragment pad(int layout) {
        switch (layout) {
            case 1: return new DarkModeLayout();
            case 2: return new StaticLayout();
            case 3: return new AccelerometerLayout();
            case 4: return new SimpleLayput();
            // Any index other than 1 to 4, including 0, gives the classical pad.
            default: return new ClassicalLayout();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.devices:
                showDevices();
                return true;
            case R.id.settings:
                startActivity(new Intent(this, Setting.class));
                return true;
            case R.id.theme:
                startActivity(new Intent(this, Theme.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDevices() {
        // The checks run in order: no adapter only toasts, a disabled adapter asks the system to
        // turn it on, and only an enabled one toggles the list.
        BluetoothAdapter adapter = bluetooth.getBluetoothAdapter();
        if (adapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_SHORT).show();
        } else if (!adapter.isEnabled()) {
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        } else if (deviceList.getVisibility() == View.VISIBLE) {
            deviceList.setVisibility(View.GONE);
        } else {
            // The paired devices are read again each time the list opens, so a device paired
            // meanwhile shows up.
            deviceList.setAdapter(new BluetoothListAdapter(this, new ArrayList<>(adapter.getBondedDevices()), bluetooth));
            deviceList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A rotation also destroys the activity but is not finishing; clearing only here keeps the
        // shared connection across rotations.
        if (isFinishing()) {
            bluetooth.clear();
        }
    }
}
