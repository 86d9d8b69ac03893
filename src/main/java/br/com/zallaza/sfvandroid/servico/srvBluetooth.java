/*
 * Switches the Bluetooth adapter on or off to match the requested state and leaves it alone if it
 * already matches.
 */
package br.com.zallaza.sfvandroid.servico;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;

public class srvBluetooth {

    //Ativa ou desativa bluetooth
    public static void setBluetoothStatus(boolean isEnabled, Context context) {
        BluetoothAdapter mBluetoothAdapter = srvFuncoes.getBluetoothAdapter(context, Build.VERSION.SDK_INT);
        if (mBluetoothAdapter.isEnabled() && !isEnabled) {
            mBluetoothAdapter.disable();
        } else if (isEnabled && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
            //dar um tempo para ligar
            try {
                // enable() returns before the adapter is on, so this blocks the calling thread for
                // two seconds to give it time.
                Thread.sleep(2000, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
