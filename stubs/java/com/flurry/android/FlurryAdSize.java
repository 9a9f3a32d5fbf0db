/*
 * Stand-in for the Flurry ad SDK (an ad service, not rebuilt): the size of an ad space.
 */
package com.flurry.android;

public enum FlurryAdSize
{
	FULLSCREEN
}
