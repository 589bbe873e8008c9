/*
 * Stand-in for the Umeng push SDK's message, which no registry serves: the fields the app reads.
 */
package com.umeng.message.entity;

public class UMessage {
	public String custom;
	public String title;
	public String text;
	public int builder_id;
	public boolean play_sound;
	public boolean play_vibrate;
}
