/*
 * Stand-in for the youmi ad SDK's AdManager, which no registry serves. Ads are not rebuilt here:
 * init does nothing, so that the app can start.
 */
package net.youmi.android;

public class AdManager {

	public static void init(String appId, String appSecret, int interval, boolean testMode) {
	}
}
