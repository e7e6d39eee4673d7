/*
 * Holds the Bluetooth pieces that must outlive a screen: the adapter, the connected socket and the
 * reader/writer thread. ConnectThreadAsync stores the socket and the thread here after a
 * successful connect, and other code fetches the thread from here to send data. clear() turns
 * Bluetooth off and closes the stored socket.
 */
package weltadex.robotics.joystick.BluetoothConnection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import androidx.lifecycle.ViewModel;

import java.io.IOException;

public class Bluetooth extends ViewModel {

    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothSocket mmBluetoothSocket = null;
    private ConnectedThread connectedThread = null;

    public BluetoothAdapter getBluetoothAdapter() {
        // Fetched lazily. On a device without Bluetooth, getDefaultAdapter returns null, so the
        // lookup is repeated on each call.
        if (bluetoothAdapter == null){
            setBluetoothAdapter(BluetoothAdapter.getDefaultAdapter());
        }
        return bluetoothAdapter;
    }

    private void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter) {
        this.bluetoothAdapter = bluetoothAdapter;
    }

    public void setBluetoothSocket(BluetoothSocket bluetoothSocket) {
        this.mmBluetoothSocket = bluetoothSocket;
    }

    public ConnectedThread getConnectedThread() {
        return connectedThread;
    }

    public void setConnectedThread(ConnectedThread connectedThread) {
        this.connectedThread = connectedThread;
    }

    public BluetoothSocket getBluetoothSocket(){
        return mmBluetoothSocket;
    }

    public void clear(){
        // Only acts once getBluetoothAdapter has been called. The adapter is switched off before
        // the socket is closed.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.disable();
            try {
                // no socket exists if no device was ever connected
                if (mmBluetoothSocket != null) {
                    mmBluetoothSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
