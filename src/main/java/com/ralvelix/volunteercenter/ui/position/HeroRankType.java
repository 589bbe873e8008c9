/*
 * Maps hero rank kinds to the number sent in rank queries: DEFAULT and DONATIONS_COUNT carry 0,
 * and PARTAKE_COUNT carries 1.
 */
package com.ralvelix.volunteercenter.ui.position;

public enum HeroRankType {
	DEFAULT(0),
	DONATIONS_COUNT(0),
	PARTAKE_COUNT(1);
	private final Integer value;

	private HeroRankType(Integer value) {
		this.value = value;
	}
	
	public Integer getValue() {
		return value;
	}
}
