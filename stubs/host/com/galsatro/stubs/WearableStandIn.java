/*
 * STAND-IN for the wearable (a Bluetooth LE device, not to be had here), played through
 * Robolectric's Bluetooth shadows: it shows up in LE scans, accepts the GATT connection, offers the
 * serial service and characteristic that BluetoothLeService looks for, keeps the frames written
 * to it, and notifies battery frames.
 */
package com.galsatro.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.galsatro.briefs.ble.BluetoothLeService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WearableStandIn {
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public final String address;
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final BluetoothDevice device;
	private final Handler main = new Handler(Looper.getMainLooper());
	/** The frames the app wrote, oldest first. */
	public final List<byte[]> frames = new ArrayList<byte[]>();
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic serial;
	private boolean advertising;

	private final Runnable advertise = new Runnable() {
		@Override
		public void run() {
			if (!advertising) {
				return;
			}
			for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(
					shadowOf(adapter).getLeScanCallbacks())) {
				callback.onLeScan(device, -50, new byte[0]);
			}
			main.postDelayed(this, 300);
		}
	};

	public WearableStandIn(String address, String name) {
		this.address = address;
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	/** Switches the wearable on: it answers scans from now on. */
	public void switchOn() {
		advertising = true;
		main.post(advertise);
	}

	/** A phone connects: the wearable offers its service and tells the phone it is connected. */
	private void accept(BluetoothGatt gatt) {
		this.gatt = gatt;
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(BluetoothLeService.SERVICE_UUID,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		serial = new BluetoothGattCharacteristic(BluetoothLeService.CHARACTERISTIC_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		serial.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
				BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
		service.addCharacteristic(serial);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(serial);
		app = shadow.getGattCallback();
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				frames.add(c.getValue().clone());
				app.onCharacteristicWrite(g, c, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app.onDescriptorWrite(g, d, status);
			}
		});
		main.post(() -> shadow.notifyConnection(address));
	}

	/** The wearable notifies its battery: a frame marked 0xCD with the power after it. */
	@SuppressWarnings("deprecation")
	public void notifyBattery(int power) {
		serial.setValue(new byte[] {(byte) 0xBB, (byte) 0xCD, (byte) power, 0, 0, 0});
		app.onCharacteristicChanged(gatt, serial);
	}

	/** The link drops, as when the wearable goes out of range. */
	public void dropLink() {
		app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
	}

	public boolean connected() {
		return gatt != null && shadowOf(gatt).isConnected();
	}

	/** The last frame written, or null. */
	public byte[] lastFrame() {
		return frames.isEmpty() ? null : frames.get(frames.size() - 1);
	}
}
