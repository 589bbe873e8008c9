/*
 * Maps integer activity statuses 0 to 3 to named constants, and get turns a number back into its
 * constant.
 */
package com.ralvelix.volunteercenter.ui.position;

public enum ActivityStatusEnum {

	DEFAULT(1),
	OFFLINE(0),
	PROGRESS(1),
	COMPLETE(2),
	HIDDEN(3)
	;
	
	private final int status;
	
	private ActivityStatusEnum(int status) {
		this.status = status;
	}
	
	public int status() {
		return this.status;
	}
	
	/**
	 * Any number outside 0 to 3 gives DEFAULT, whose status is 1 like PROGRESS, so get(7).status()
	 * returns 1.
	 */
	public static ActivityStatusEnum get(int status) {
		ActivityStatusEnum ase ;
		switch(status) {
		case 0:
			ase = OFFLINE;
			break;
		case 1:
			ase = PROGRESS;
			break;
		case 2:
			ase = COMPLETE;
			break;
		case 3:
			ase = HIDDEN;
			break;
		default:
			ase = DEFAULT;
		}
		return ase;
	}
	
}
