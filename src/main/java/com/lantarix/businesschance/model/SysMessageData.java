/*
 * Models a response whose data object holds one system message text, separate from the top-level
 * message.
 */
package com.lantarix.businesschance.model;

public class SysMessageData extends SimpleModel {
	private SysMessage data;

	public SysMessage getData() {
		return data;
	}

	public static class SysMessage {
		private String message;

		public String getMessage() {
			return message;
		}
	}
}
