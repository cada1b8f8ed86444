/*
 * Models a response carrying a token beside the user profile in data.
 */
package com.lantarix.businesschance.model;

public class UserData extends SimpleModel {
	private String token;
	private User data;

	public String getToken() {
		return token;
	}

	public User getData() {
		return data;
	}
}
