// Stand-in for the ad SDK's AdManager: no ad service is rebuilt here. init accepts the app's keys and does nothing with them.
package net.youmi.android;

import android.content.Context;

public class AdManager {
	private static AdManager instance;

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
	}
}
