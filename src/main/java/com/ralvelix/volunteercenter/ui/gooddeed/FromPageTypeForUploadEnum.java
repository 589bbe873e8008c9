/*
 * Pairs each upload source with an int from value(); DEFAULT and GOODDEED both give 0.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

public enum FromPageTypeForUploadEnum {
	DEFAULT(0),
	GOODDEED(0),
	POSITION(1);

	private final int value;

	private FromPageTypeForUploadEnum(int value){
		this.value = value;
	}

	public int value() {
		return value;
	}
}
