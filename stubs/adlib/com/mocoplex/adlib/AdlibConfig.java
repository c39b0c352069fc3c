/*
 * Stand-in for the Adlib ad service's AdlibConfig: only the members AndBaduk calls. No ad
 * platform is loaded; bindPlatform does nothing.
 */
package com.mocoplex.adlib;

public class AdlibConfig
{
	private static final AdlibConfig instance = new AdlibConfig();

	public static AdlibConfig getInstance()
	{
		return instance;
	}

	public void bindPlatform(String platform, String className)
	{
	}
}
