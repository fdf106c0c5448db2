package com.lorsalor.patient.view.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Lists the paired Bluetooth devices; the chosen one is connected over the serial port profile
 * and its socket is kept for getSocket(). The caller reads it in onActivityResult.
 */
public class DeviceList extends AppCompatActivity {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static BluetoothSocket mbtSocket;
    private final ArrayList<BluetoothDevice> devices = new ArrayList<>();

    public static BluetoothSocket getSocket() {
        return mbtSocket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                devices.add(device);
                adapter.add(device.getName() + "\n" + device.getAddress());
            }
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> connect(devices.get(position)));
    }

    // connect() blocks, so it runs off the main thread; the result is set once it ends.
    private void connect(BluetoothDevice device) {
        new Thread(() -> {
            try {
                BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                mbtSocket = socket;
            } catch (IOException e) {
                e.printStackTrace();
                mbtSocket = null;
            }
            runOnUiThread(() -> {
                setResult(RESULT_OK);
                finish();
            });
        }).start();
    }
}
