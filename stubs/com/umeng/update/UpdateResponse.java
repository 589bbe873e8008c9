/*
 * Stand-in for the Umeng update SDK's answer, which no registry serves.
 */
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate;
	public String version;
	public String updateLog;
}
