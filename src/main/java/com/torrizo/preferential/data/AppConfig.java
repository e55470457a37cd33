/*
 * Holds two static fields with no initial value; they stay null until something assigns them.
 */
package com.torrizo.preferential.data;

/**
 * Channel and version of this build, read from the resources when the application starts.
 */
public class AppConfig {
	public static String channelName;
	public static String versionName;
}
