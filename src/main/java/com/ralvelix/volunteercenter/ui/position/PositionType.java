package com.ralvelix.volunteercenter.ui.position;

/**
 * 项目列表类型
 */

public enum PositionType {
	/**
	 * DEFAULT and RECOMMAND share value 1, so the value cannot tell them apart.
	 */
	DEFAULT(1),// 默认
	RECOMMAND(1),// 推荐项目
	CATEGORY(2), // 项目分类
	POSITION_MOSTURGENT(3), // 最紧急（支援）
	CLOSER(4), // 最近
	DONATIONS_MOSTURGENT(5); // 最紧急（捐助）
	
	private final Integer value;

	private PositionType(Integer value) {
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public Integer getValue() {
		return value;
	}
}
