/*
 * Stand-in for the Adlib ad service's AdlibManager: only the members AndBaduk calls. No ads are
 * fetched or shown; each call does nothing.
 */
package com.mocoplex.adlib;

import android.content.Context;

public class AdlibManager
{
	public interface AdlibVersionCheckingListener
	{
	}

	public AdlibManager(String key)
	{
	}

	public void onCreate(Context context)
	{
	}

	public void onResume(Context context)
	{
	}

	public void onPause(Context context)
	{
	}

	public void onDestroy(Context context)
	{
	}

	public void setAdsContainer(int rid)
	{
	}

	public void bindAdsContainer(AdlibAdViewContainer adContainer)
	{
	}

	public void setVersionCheckingListner(AdlibVersionCheckingListener versionListener)
	{
	}

	public void destroyAdsContainer()
	{
	}
}
