/*
 * Stand-in for the Adlib ad service's AdlibAdViewContainer: AndBaduk only names the type.
 */
package com.mocoplex.adlib;

public class AdlibAdViewContainer
{
}
