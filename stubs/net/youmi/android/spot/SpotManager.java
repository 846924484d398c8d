// Stand-in for the ad SDK's SpotManager: no ad is fetched or drawn; showing a spot ad writes one log line.
package net.youmi.android.spot;

import android.content.Context;
import android.util.Log;

public class SpotManager {
	private static SpotManager instance;
	private boolean loaded;

	public static synchronized SpotManager getInstance(Context context) {
		if (instance == null) {
			instance = new SpotManager();
		}
		return instance;
	}

	public void loadSpotAds() {
		loaded = true;
	}

	public void showSpotAds(Context context) {
		Log.i("SpotManager", "spot ad shown, loaded=" + loaded);
	}
}
