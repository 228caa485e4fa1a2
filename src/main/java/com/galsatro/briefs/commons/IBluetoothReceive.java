package com.galsatro.briefs.commons;

/**
 * Receives the bytes that the wearable notifies.
 */
public interface IBluetoothReceive {
	void C_receiveData(byte[] data);
}
