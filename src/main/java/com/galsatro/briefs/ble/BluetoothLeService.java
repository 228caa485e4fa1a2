/*
 * A bound service that keeps one BluetoothGatt reference. The expected call order is initialize,
 * then connect, then, after the BLECONNECTSUCC message, getSupportedGattCharacteristic and
 * setCharacteristicNotification(true). Only after that do WriteData and incoming notifications
 * work. GATT callbacks arrive off the main thread: connection changes update the connected flag
 * and post to MainControlActivity.mHandler, and each notified value is re-posted to the main
 * thread for the IBluetoothReceive set with setReceive. Unbinding closes the GATT.
 */
package com.galsatro.briefs.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.galsatro.briefs.MainControlActivity;
import com.galsatro.briefs.commons.IBluetoothReceive;

import java.util.UUID;

/**
 * The link to the wearable over Bluetooth LE GATT: connects, finds its serial characteristic,
 * writes frames to it and hands the frames it notifies to the receiver. Tells
 * MainControlActivity.mHandler BLECONNECTSUCC once the services are found and BLECONNECTFAIL when
 * the link drops.
 */
public class BluetoothLeService extends Service {
	/** The wearable's serial service and its characteristic. */
	public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	/**
	 * The descriptor that setCharacteristicNotification writes to switch notifications on or off
	 * on the device side.
	 */
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final IBinder mBinder = new LocalBinder();
	/**
	 * Used to move notified data onto the main thread.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private String mBluetoothDeviceAddress;
	/**
	 * Set by each connection-state callback; it is true only while the state is connected.
	 */
	private boolean connected;
	private BluetoothGattCharacteristic mCharacteristic;
	private IBluetoothReceive receive;

	/**
	 * Returns the service object directly, so binding works only within the same process.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// The GATT is closed when the clients unbind.
		close();
		return super.onUnbind(intent);
	}

	private void tell(int what) {
		// Nothing is sent while the activity's handler is null.
		if (MainControlActivity.mHandler != null) {
			MainControlActivity.mHandler.sendEmptyMessage(what);
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			connected = newState == BluetoothProfile.STATE_CONNECTED;
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Success is reported only after discovery, since the characteristic cannot be
				// found before that.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Other states, such as connecting, only update the flag.
				tell(MainControlActivity.BLECONNECTFAIL);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery sends nothing.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				tell(MainControlActivity.BLECONNECTSUCC);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			final byte[] data = characteristic.getValue();
			// The value is read here, and the receiver is called later on the main thread.
			main.post(new Runnable() {
				@Override
				public void run() {
					if (receive != null && data != null) {
						receive.C_receiveData(data);
					}
				}
			});
		}
	};

	/**
	 * Must succeed before connect, which returns false while the adapter is null.
	 */
	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	public void setReceive(IBluetoothReceive receive) {
		this.receive = receive;
	}

	/** Connects to the wearable at the address; nothing to do when it is connected already. */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		if (connected && address.equals(mBluetoothDeviceAddress)) {
			return true;
		}
		// For the same address, a GATT kept after disconnect is reconnected rather than opening
		// another.
		if (mBluetoothGatt != null && address.equals(mBluetoothDeviceAddress)) {
			return mBluetoothGatt.connect();
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// autoConnect false asks for a direct connection attempt; the result arrives through
		// mGattCallback.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		// true means the attempt has started, not that the link is up.
		return true;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			// Keeps the GATT so connect can reuse it for the same address; close is what releases
			// it.
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
			connected = false;
			// Clearing the address makes the next connect open a new GATT.
			mBluetoothDeviceAddress = null;
		}
	}

	/** Finds the wearable's characteristic among the discovered services. */
	public boolean getSupportedGattCharacteristic() {
		// This is null before a connection or when the service is absent, in which case the method
		// returns false.
		BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(SERVICE_UUID);
		mCharacteristic = service == null ? null : service.getCharacteristic(CHARACTERISTIC_UUID);
		return mCharacteristic != null;
	}

	public void setCharacteristicNotification(boolean enabled) {
		if (mBluetoothGatt == null || mCharacteristic == null) {
			return;
		}
		// The local flag only routes notifications to the callback; the descriptor write is what
		// tells the device to send them.
		mBluetoothGatt.setCharacteristicNotification(mCharacteristic, enabled);
		BluetoothGattDescriptor descriptor = mCharacteristic.getDescriptor(CLIENT_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	@SuppressWarnings("deprecation")
	public void WriteData(byte[] data) {
		// Writes made before the characteristic is found are dropped without notice.
		if (mBluetoothGatt == null || mCharacteristic == null) {
			return;
		}
		mCharacteristic.setValue(data);
		// The write completes asynchronously, and this method returns before it does.
		mBluetoothGatt.writeCharacteristic(mCharacteristic);
	}
}
