/*
 * Models a response whose data object carries the company name, which ReflectUtil fills by field
 * name.
 */
package com.lantarix.businesschance.model;

public class CompanyData extends SimpleModel {
	private Company data;

	public Company getData() {
		return data;
	}

	public static class Company {
		private String name;

		public String getName() {
			return name;
		}
	}
}
