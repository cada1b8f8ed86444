/*
 * Holds the user profile carried inside UserData. Every field is a String, so ReflectUtil stores
 * any numeric JSON value as text; for example, 1 becomes "1".
 */
package com.lantarix.businesschance.model;

public class User {
	private String mobile;
	private String username;
	private String avatar;
	private String company;
	private String branch;
	/** "1" 已通过公司审核，其余为待审核或未申请 */
	private String apply;

	public String getMobile() {
		return mobile;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCompany() {
		return company;
	}

	public String getBranch() {
		return branch;
	}

	public String getApply() {
		return apply;
	}
}
