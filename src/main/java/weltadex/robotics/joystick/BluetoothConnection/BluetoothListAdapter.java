/*
 * Shows a list of Bluetooth devices as rows, each with a name and an address, and starts a
 * connection when a row is tapped. A single ConnectThreadAsync field is shared by every row, so
 * only one connection attempt runs at a time, and a tap while it runs is ignored. The task draws
 * its progress and result into the row holder it was created with. Binding any row replays that
 * drawing, so a rebound list shows the current state.
 */
package weltadex.robotics.joystick.BluetoothConnection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import weltadex.robotics.joystick.R;

public class BluetoothListAdapter extends RecyclerView.Adapter<BluetoothListAdapter.MyViewHolder> {

    LayoutInflater inflater;
    Context context;
    ArrayList<BluetoothDevice> bluetoothClassArrayList;
    /**
     * Last connection task started from any row; it is null until the first tap.
     */
    ConnectThreadAsync connectThread;
    Bluetooth myBluetoothClass;

    public BluetoothListAdapter(Context context, ArrayList<BluetoothDevice> bluetoothClassArrayList, Bluetooth myBluetoothClass) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.bluetoothClassArrayList = bluetoothClassArrayList;
        this.myBluetoothClass = myBluetoothClass;
    }

    @NonNull
    @Override
    public BluetoothListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.bluetooth_listofdevices, parent, false);
        return new BluetoothListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BluetoothListAdapter.MyViewHolder holder, int position) {
        // The position indexes straight into the shared list, so the list must not change without
        // notifying the adapter.
        final BluetoothDevice bluetoothDevice = bluetoothClassArrayList.get(position);
        holder.bluetoothDeviceName.setText(bluetoothDevice.getName());
        holder.bluetoothDeviceAddress.setText(bluetoothDevice.getAddress());

        // Replays the connecting state. onPreExecute is called directly here on the main thread
        // and changes only the task's own holder, not necessarily the row being bound.
        if (connectThread != null && connectThread.getStatus() == AsyncTask.Status.RUNNING) {
            connectThread.onPreExecute();
        }
        // Replays the finished UI with a null result; the shown state comes from the task's stored
        // connection flag, and no second reader is started.
        if (connectThread != null && connectThread.getStatus() == AsyncTask.Status.FINISHED) {
            connectThread.onPostExecute(null);
        }

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created for each attempt because an AsyncTask can be executed only
                // once. A FINISHED task is replaced, while a RUNNING one makes the tap do nothing.
                if (connectThread == null || connectThread.getStatus() != AsyncTask.Status.RUNNING) {
                    connectThread = new ConnectThreadAsync(myBluetoothClass.getBluetoothAdapter(), bluetoothDevice, holder, myBluetoothClass);
                    connectThread.execute();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return bluetoothClassArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView bluetoothDeviceName, bluetoothDeviceAddress, connected;
        LinearLayoutCompat linearLayout;
        ProgressBar pgBar;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            bluetoothDeviceName = itemView.findViewById(R.id.bluetooth_device_name);
            bluetoothDeviceAddress = itemView.findViewById(R.id.bluetooth_device_address);
            pgBar = itemView.findViewById(R.id.pgbar);
            connected = itemView.findViewById(R.id.connected);
            linearLayout = itemView.findViewById(R.id.linearlayout);
        }
    }
}
