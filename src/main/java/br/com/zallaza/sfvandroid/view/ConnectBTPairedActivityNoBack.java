/*
 * Lists the device's bonded Bluetooth devices and connects to the one the user taps through
 * WorkService's worker thread. onCreate passes true to srvBluetooth.setBluetoothStatus, builds the
 * list from getBoundedPrinters, registers an MHandler with WorkService, and starts the service if
 * workThread is not yet set. A tap shows a non-cancelable progress dialog and calls connectBt with
 * that row's MAC. The handler closes the dialog and shows a success or failure toast when a
 * message with code 100005 arrives. boundedPrinters, listView and mHandler are static, so they are
 * shared across instances and replaced on each onCreate; onDestroy unregisters the handler.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import br.com.zallaza.sfvandroid.myprinter.Global;
import br.com.zallaza.sfvandroid.myprinter.WorkService;
import br.com.zallaza.sfvandroid.servico.srvBluetooth;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConnectBTPairedActivityNoBack extends Activity implements
        AdapterView.OnItemClickListener {
    /**
     * Map keys for each row built by getBoundedPrinters; the SimpleAdapter binds ICON, PRINTERNAME
     * and PRINTERMAC, in that order, to the icon, name and MAC views.
     */
    public final static String PRINTERNAME = "PRINTERNAME";
    public final static String PRINTERMAC = "PRINTERMAC";
    public final static String ICON = "ICON";
    /**
     * Set in onCreate and nulled in onDestroy only after delHandler, so the same instance given to
     * addHandler is the one removed.
     */
    private static Handler mHandler = null;
    private static String TAG = "ConnectBTMacActivity";
    /**
     * Read by position in onItemClick, so it must stay the exact list the adapter displays.
     */
    private static List<Map<String, Object>> boundedPrinters;
    private static ListView listView;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_bt_paired);
        //verifica se o bluetooth esta ativo
        srvBluetooth.setBluetoothStatus(true, ConnectBTPairedActivityNoBack.this);

        dialog = new ProgressDialog(this);
        boundedPrinters = getBoundedPrinters();
        listView = (ListView) findViewById(R.id.listViewSettingConnect);
        listView.setAdapter(new SimpleAdapter(this, boundedPrinters,
                R.layout.list_item_printernameandmac, new String[]{
                ConnectBTPairedActivityNoBack.ICON,
                ConnectBTPairedActivityNoBack.PRINTERNAME,
                ConnectBTPairedActivityNoBack.PRINTERMAC},
                new int[]{R.id.btListItemPrinterIcon, R.id.tvListItemPrinterName,
                        R.id.tvListItemPrinterMac})
        );
        listView.setOnItemClickListener(this);
        // Registered before the service may be started, so connect results have a receiver.
        mHandler = new MHandler(this);
        WorkService.addHandler(mHandler);
        // Starts WorkService only when no worker thread exists, then blocks the calling thread for
        // one second before returning.
        if (null == WorkService.workThread) {
            Intent intent0 = new Intent(this, WorkService.class);
            this.startService(intent0);
            try {
                Thread.sleep(1000,0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        WorkService.delHandler(mHandler);
        mHandler = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ConnectBTPairedActivityNoBack.this.finish();

    }

    /**
     * Holds the activity weakly so a queued message does not keep a destroyed activity reachable.
     */
    static class MHandler extends Handler {

        WeakReference<ConnectBTPairedActivityNoBack> mActivity;

        MHandler(ConnectBTPairedActivityNoBack activity) {
            mActivity = new WeakReference<ConnectBTPairedActivityNoBack>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ConnectBTPairedActivityNoBack theActivity = mActivity.get();
            switch (msg.what) {
                // arg1 of 1 gives the success toast; any other value, such as 0, gives the failure
                // toast; in both cases the progress dialog opened in onItemClick is cancelled.
                case 100005:
                    int result = msg.arg1;

                    Toast.makeText(
                            theActivity,
                            result == 1 ? Global.toast_success_func
                                    : Global.toast_fail_func, Toast.LENGTH_SHORT)
                            .show();
                    Log.v(TAG, "Connect Result: " + result);
                    theActivity.dialog.cancel();
                    break;
                default:
                    break;
            }
        }

    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Tapping row 2, for example, reads PRINTERMAC from the third map in boundedPrinters.
        String mac = (String) boundedPrinters.get(position).get(PRINTERMAC);
        dialog.setMessage(Global.toast_connecting + " " + mac);
        dialog.setIndeterminate(true);
        // Not cancelable, so it stays open until the handler or the catch block below cancels it.
        dialog.setCancelable(false);
        dialog.show();

        // Same lazy start as in onCreate, but it waits three seconds because connectBt is called
        // on workThread right after.
        if (null == WorkService.workThread) {
            Intent intent0 = new Intent(this, WorkService.class);
            this.startService(intent0);
            try {
                Thread.sleep(3000,0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Any exception closes the dialog at once and shows its message, so the dialog does not
        // stay open waiting for a result.
        try {
            WorkService.workThread.connectBt(mac, "");
        } catch (Exception e) {
            String message = e.getMessage();
            dialog.cancel();
            Toast.makeText(ConnectBTPairedActivityNoBack.this,
                    "Connect Result: " + message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns one map per bonded device, or an empty list when there is no Bluetooth adapter or no
     * bonded device.
     */
    private List<Map<String, Object>> getBoundedPrinters() {
        List<Map<String, Object>> pairedPrinters = new ArrayList<Map<String, Object>>();
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        // Device does not support Bluetooth
        if (mBluetoothAdapter == null) {
            return pairedPrinters;
        }

        // Get a set of currently paired devices
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                .getBondedDevices();
        // If there are paired devices, add each one to the ArrayList
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Every row gets the same system Bluetooth status icon.
                map.put(ConnectBTPairedActivityNoBack.ICON, android.R.drawable.stat_sys_data_bluetooth);
                map.put(ConnectBTPairedActivityNoBack.PRINTERNAME, device.getName());
                map.put(ConnectBTPairedActivityNoBack.PRINTERMAC, device.getAddress());
                pairedPrinters.add(map);
            }
        }
        return pairedPrinters;
    }

}
