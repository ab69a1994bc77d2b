package com.tordatia.bean;

/**
 * One row of the power table: a permission record kept by username.
 */
public class Power {
	private int powerId;
	private String username;
	private String password;
	private String name;

	public Power(int powerId, String username, String password, String name) {
		this.powerId = powerId;
		this.username = username;
		this.password = password;
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getName() {
		return name;
	}
}
