/*
 * Models a response carrying a list of customers in its data field.
 */
package com.lantarix.businesschance.model;

import java.util.List;

public class CustomerList extends SimpleModel {
	private List<Customer> data;

	public List<Customer> getData() {
		return data;
	}
}
