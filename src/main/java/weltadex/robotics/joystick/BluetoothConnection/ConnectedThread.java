/*
 * Owns an open Bluetooth socket. write() sends bytes from the caller's thread, while run() on its
 * own thread keeps reading the input until a read fails. cancel() closes the socket, which makes
 * the blocked read throw and so ends the thread.
 */
package weltadex.robotics.joystick.BluetoothConnection;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectedThread extends Thread {
    private final BluetoothSocket mmSocket;
    private final InputStream mmInStream;
    private final OutputStream mmOutStream;
    private byte[] mmBuffer;
    private static final String TAG = "Bluetooth Error: ";
    private int dataToSendTemp;

    public ConnectedThread(BluetoothSocket socket) {
        mmSocket = socket;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;

        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mmInStream = tmpIn;
        mmOutStream = tmpOut;
    }

    public void run() {
        mmBuffer = new byte[1024];

        while (true) {
            try {
                // Blocks until data arrives. An IOException, such as the one raised when the
                // socket is closed, ends the loop.
                mmInStream.read(mmBuffer);
            } catch (IOException e) {
                Log.d(TAG, "Input stream was disconnected", e);
                break;
            }
        }
    }

    public void write(byte[] bytes) {
        try {
            mmOutStream.write(bytes);
            // Flushing pushes the bytes out at once. A failed write is logged and not reported to
            // the caller.
            mmOutStream.flush();
        } catch (IOException e) {
            Log.e(TAG, "Error occurred when sending data", e);
        }
    }

    public void cancel() {
        try {
            mmSocket.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not close the client socket", e);
        }
    }
}
