/*
 * Holds one GeoData2 payload in data, given through the constructor.
 */
package com.obvoza.android.model;

public class GeoResponse2 
{
	public GeoData2 data;

	public GeoResponse2(GeoData2 data) 
	{
 		this.data = data;
	}
	
}
