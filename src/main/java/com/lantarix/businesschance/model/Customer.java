/*
 * Models a customer with an id and a name, its fields filled by name from the server's JSON.
 */
package com.lantarix.businesschance.model;

public class Customer {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** 列表行显示的文字 */
	@Override
	public String toString() {
		return name;
	}
}
