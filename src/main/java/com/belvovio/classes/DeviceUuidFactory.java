/*
 * Derives a UUID for the device. When ANDROID_ID is present, it is a name-based UUID of the ID's
 * UTF-8 bytes, so every instance on a device agrees. When the ID is null or empty, it is a random
 * UUID that differs on each construction.
 */
package com.belvovio.classes;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

public class DeviceUuidFactory {

	private final UUID uuid;

	public DeviceUuidFactory(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId != null && androidId.length() > 0) {
			uuid = UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
		} else {
			uuid = UUID.randomUUID();
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
