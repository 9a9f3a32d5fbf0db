/*
 * Stand-in for the Flurry ad SDK (an ad service, not rebuilt): the kind of ad shown.
 */
package com.flurry.android;

public enum FlurryAdType
{
	VIDEO_TAKEOVER
}
