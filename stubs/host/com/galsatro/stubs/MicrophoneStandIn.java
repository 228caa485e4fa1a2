/*
 * STAND-IN for the phone's microphone, which Robolectric's MediaRecorder has none of: the loudest
 * level since the last reading is whatever the speaker says now (level). Used as a shadow:
 * @Config(shadows = MicrophoneStandIn.class).
 */
package com.galsatro.stubs;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class MicrophoneStandIn extends ShadowMediaRecorder {
	/** How loud the voice is, 0 to 32767. */
	public static volatile int level;

	@Implementation
	protected int getMaxAmplitude() {
		return level;
	}
}
