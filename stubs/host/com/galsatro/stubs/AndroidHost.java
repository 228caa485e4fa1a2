/*
 * STAND-IN for the part of Android that Robolectric leaves to the test: it grants the permissions
 * the user would, runs the services that the app starts, and hands bound services their binder.
 */
package com.galsatro.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.galsatro.briefs.ble.BluetoothLeService;
import com.galsatro.briefs.chart.BraServices;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Map;

public class AndroidHost {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, ServiceController<? extends Service>> running = new HashMap<String, ServiceController<? extends Service>>();

	public AndroidHost() {
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
		// as on Android, unbinding does not tell the app that the service went away
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		bindable(BluetoothLeService.class);
		bindable(BraServices.class);
	}

	private void bindable(Class<? extends Service> type) {
		Service service = run(type);
		Intent intent = new Intent(app, type);
		ShadowApplication shadow = shadowOf(app);
		shadow.setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
				service.onBind(intent));
	}

	@SuppressWarnings("unchecked")
	private Service run(Class<? extends Service> type) {
		ServiceController<? extends Service> controller = running.get(type.getName());
		if (controller == null) {
			controller = Robolectric.buildService(type).create();
			running.put(type.getName(), controller);
		}
		return controller.get();
	}

	/** Runs the services that the app asked to start since the last call. */
	@SuppressWarnings("unchecked")
	public void startServices() throws ClassNotFoundException {
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			run((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()));
		}
	}

	/** Stops every service it runs. */
	public void stop() {
		for (ServiceController<? extends Service> controller : running.values()) {
			controller.destroy();
		}
		running.clear();
	}
}
