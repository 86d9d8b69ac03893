/*
 * Manages one RFCOMM connection to a paired printer. Enable gets the adapter and switches it on.
 * Open connects a socket to a MAC and exposes its output stream in Ostream, and Close tears both
 * down. Open and GetBondedDevices fall back to the default adapter when Enable was not called
 * first. Failures come back as false or an empty set rather than as exceptions.
 */
package br.com.zallaza.sfvandroid.classe;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Conexão RFCOMM (SPP) com uma impressora pareada. Ostream recebe os bytes a imprimir.
 */
public class Bluetooth {

	/**
	 * The standard Serial Port Profile service UUID, which the printer must advertise for the
	 * socket to connect.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private BluetoothAdapter adaptador = null;
	private BluetoothSocket socket = null;
	public OutputStream Ostream = null;

	/**
	 * Liga o adaptador, se preciso, e espera até 5 s que ele fique ativo.
	 */
	public boolean Enable(Context context) {
		try {
			BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			// Uses the BluetoothManager adapter when the service exists, and otherwise the
			// process-wide default.
			adaptador = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
			if (adaptador == null) {
				return false;
			}
			if (!adaptador.isEnabled()) {
				adaptador.enable();
				for (int i = 0; i < 50 && !adaptador.isEnabled(); i++) {
					Thread.sleep(100);
				}
			}
			return adaptador.isEnabled();
		} catch (Exception e) {
			// Any exception ends as false, even though adaptador may already have been assigned.
			return false;
		}
	}

	public Set<BluetoothDevice> GetBondedDevices() {
		try {
			if (adaptador == null) {
				adaptador = BluetoothAdapter.getDefaultAdapter();
			}
			Set<BluetoothDevice> devices = adaptador.getBondedDevices();
			if (devices != null) {
				return devices;
			}
		} catch (Exception e) {
		}
		// Reached on an exception or a null set, so callers can always iterate the result.
		return new HashSet<BluetoothDevice>();
	}

	/**
	 * Abre o socket SPP do dispositivo pareado com o endereço mac.
	 */
	public boolean Open(String mac) {
		try {
			if (adaptador == null) {
				adaptador = BluetoothAdapter.getDefaultAdapter();
			}
			// A discovery still running slows a new connection, so it is stopped first.
			adaptador.cancelDiscovery();
			socket = adaptador.getRemoteDevice(mac).createRfcommSocketToServiceRecord(SPP_UUID);
			// connect blocks until it connects or fails, so Open belongs off the UI thread.
			socket.connect();
			Ostream = socket.getOutputStream();
			return true;
		} catch (Exception e) {
			// Close clears socket and Ostream, so after a failed Open, isConnected reports false.
			Close();
			return false;
		}
	}

	public boolean isConnected() {
		return socket != null && Ostream != null && socket.isConnected();
	}

	public boolean Close() {
		try {
			if (Ostream != null) {
				// Flushing before close pushes any buffered bytes to the printer.
				Ostream.flush();
				Ostream.close();
			}
			if (socket != null) {
				socket.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// Cleared even when closing throws, so a later Open always starts from null fields.
			Ostream = null;
			socket = null;
		}
	}
}
