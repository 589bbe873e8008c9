/*
 * Holds the latest location fix in one eagerly created shared instance that callers write with the
 * setters and read from anywhere.
 */
package com.ralvelix.volunteercenter.business.common;

/**
 * 最近一次定位结果
 */
public class LocationInfo {
	private static LocationInfo instance = new LocationInfo();

	/**
	 * Both coordinates stay 0.0 and the address null until a setter runs.
	 */
	private double latitude;
	private double longitude;
	private String address;

	public static LocationInfo getInstance() {
		return instance;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
