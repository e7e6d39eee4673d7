/*
 * Connects to one Bluetooth device over RFCOMM without blocking the UI and reports the outcome in
 * a device-list row. The constructor creates the socket and onPreExecute shows "Connecting".
 * doInBackground then makes the blocking connect and sets the isConnected flag, and onPostExecute
 * reads that flag to draw the result. On success the socket is stored in the shared Bluetooth
 * ViewModel, and a ConnectedThread is started for it, replacing any earlier one.
 * BluetoothListAdapter also calls onPreExecute and onPostExecute directly to redraw rows, so both
 * must tolerate being run again.
 */
package weltadex.robotics.joystick.BluetoothConnection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.IOException;

import weltadex.robotics.joystick.Constants;
import weltadex.robotics.joystick.R;

public class ConnectThreadAsync extends AsyncTask<Void, Void, Void> {
    private final BluetoothSocket mmSocket;
    private final BluetoothDevice mmDevice;
    private final BluetoothAdapter bluetoothAdapter;
    private BluetoothListAdapter.MyViewHolder holder;
    private static final String TAG = "Bluetooth Error: ";
    private ConnectedThread connectedThread;
    private Bluetooth myBluetoothClass;
    /**
     * Written by the background step and read in onPostExecute, which AsyncTask runs afterwards on
     * the main thread.
     */
    private boolean isConnected = false;

    public ConnectThreadAsync(BluetoothAdapter mmBluetoothAdapter, BluetoothDevice device,
                              BluetoothListAdapter.MyViewHolder holder, Bluetooth myBluetoothClass) {
        BluetoothSocket tmp = null;
        this.bluetoothAdapter = mmBluetoothAdapter;
        this.holder = holder;
        this.myBluetoothClass = myBluetoothClass;
        mmDevice = device;

        // A failed socket creation leaves the socket null; the background step then reports a
        // failed connection.
        try {
            // The UUID must match a service record the remote device offers, or connect() fails.
            tmp = device.createRfcommSocketToServiceRecord(Constants.MY_UUID);
        } catch (IOException e) {
            isConnected = false;
            Log.e(TAG, "Socket's create() method failed", e);
        }
        mmSocket = tmp;
    }

    @Override
    protected void onPreExecute() {
        holder.pgBar.setVisibility(View.VISIBLE);
        holder.connected.setVisibility(View.VISIBLE);
        holder.connected.setTextColor(holder.linearLayout.getResources().getColor(R.color.colorPrimaryDark));
        holder.connected.setText("Connecting");
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (mmSocket == null) {
            return null;
        }
        try {
            // Blocks until the link is made or fails, which is why it runs off the main thread.
            mmSocket.connect();
            isConnected = true;
        } catch (IOException connectException) {
            try {
                isConnected = false;
                // Closing releases the failed socket. A later attempt needs a new task and
                // therefore a new socket.
                mmSocket.close();
            } catch (IOException closeException) {
                Log.e(TAG, "Could not close the client socket", closeException);
            }
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        //If successful connected show connection status
        if (isConnected) {
            // Stored in the ViewModel so that Bluetooth.clear() can close it later.
            myBluetoothClass.setBluetoothSocket(mmSocket);
            holder.pgBar.setVisibility(View.GONE);
            holder.connected.setVisibility(View.VISIBLE);
            holder.connected.setTextColor(holder.linearLayout.getResources().getColor(R.color.colorPrimaryDark));
            holder.connected.setText("Connected");
            holder.linearLayout.setBackgroundColor(holder.linearLayout.getResources().getColor(R.color.Blue));
            // A replay from the list adapter redraws the row only; the reader runs once.
            if (connectedThread == null) {
                manageMyConnectedSocket(mmSocket);
            }
        } else {
            holder.pgBar.setVisibility(View.GONE);
            holder.connected.setVisibility(View.VISIBLE);
            holder.connected.setText("Failed");
            holder.connected.setTextColor(holder.linearLayout.getResources().getColor(R.color.textInputOutlineColor));
            //clear connection status after 3 seconds
            holder.connected.postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.connected.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * Each successful connection starts a new reader thread and replaces the one in the ViewModel,
     * cancelling the old one, which also closes its socket.
     */
    private synchronized void manageMyConnectedSocket(BluetoothSocket mmSocket) {
        // synchronized locks only this task object, so it orders calls on one task, not calls
        // across different tasks.
        if (myBluetoothClass.getConnectedThread() != null) {
            myBluetoothClass.getConnectedThread().cancel();
        }
        connectedThread = new ConnectedThread(mmSocket);
        connectedThread.start();
        myBluetoothClass.setConnectedThread(connectedThread);
    }

    public boolean getConnectionStatus() {
        return isConnected;
    }
}
