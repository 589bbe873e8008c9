/*
 * Stand-in for the Baidu location SDK's options, which no registry serves.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	/**
	 * Only stored and never read, unlike the Baidu SDK, where these options shape each fix.
	 */
	private LocationMode locationMode;
	private String coorType;
	private int scanSpan;
	private boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void setIsNeedAddress(boolean needAddress) {
		isNeedAddress = needAddress;
	}
}
