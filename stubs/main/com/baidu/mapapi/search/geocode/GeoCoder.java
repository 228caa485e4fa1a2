/* STAND-IN for the Baidu map SDK (a renderer with an online geocoder, not to be had here): only the members the app calls. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

/**
 * Answers on the main thread, after the call returns, as the SDK does. Reverse geocoding writes the
 * coordinates out as the address; an address search looks the place up among a few named places.
 */
public class GeoCoder {
	/** The named places that an address search finds: city, name, latitude, longitude. */
	private static final Object[][] PLACES = {
			{"深圳", "市民中心", 22.543099, 114.057868},
			{"深圳", "世界之窗", 22.534863, 113.973195},
			{"深圳", "深圳湾公园", 22.506434, 113.950981},
	};
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Answers nothing more: the listener is let go. */
	public void destroy() {
		listener = null;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng at = option.location;
		final String address = String.format(Locale.US, "%.6f, %.6f", at.latitude, at.longitude);
		return main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(at, address));
				}
			}
		});
	}

	public boolean geocode(GeoCodeOption option) {
		LatLng found = null;
		String name = option.address == null ? "" : option.address.trim();
		for (Object[] place : PLACES) {
			if (place[0].equals(option.city) && !name.isEmpty() && ((String) place[1]).contains(name)) {
				found = new LatLng((Double) place[2], (Double) place[3]);
				name = (String) place[1];
				break;
			}
		}
		final GeoCodeResult result = new GeoCodeResult(found, found == null ? null : name);
		return main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}
}
