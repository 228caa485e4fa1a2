/* STAND-IN for the Baidu map SDK (a renderer with an online geocoder, not to be had here): only the members the app calls. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Screen pixels and coordinates, 256 pixels a world at zoom 0, centred on the status target. */
public class Projection {
	private final MapStatus status;
	private final int width, height;
	private final double scale;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
		scale = 256 * Math.pow(2, status.zoom) / 360;
	}

	public Point toScreenLocation(LatLng point) {
		return new Point((int) Math.round(width / 2.0 + (point.longitude - status.target.longitude) * scale),
				(int) Math.round(height / 2.0 - (point.latitude - status.target.latitude) * scale));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(status.target.latitude - (point.y - height / 2.0) / scale,
				status.target.longitude + (point.x - width / 2.0) / scale);
	}
}
