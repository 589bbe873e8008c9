/*
 * Records which page opened an activity list, with an integer value per source and a shared key
 * string; DEFAULT and POSITION both carry 0.
 */
package com.ralvelix.volunteercenter.ui.position;

public enum ActivityListFromPageEnum {

	DEFAULT(0),
	POSITION(0),
	DONATIONS(1);
	
	private final Integer value;
	
	private ActivityListFromPageEnum(Integer value) {
		this.value = value;
	}
	
	public Integer getValue() {
		return this.value;
	}
	
	public static String getKey() {
		return "ActivityListFromPageEnum_key";
	}
	
}
