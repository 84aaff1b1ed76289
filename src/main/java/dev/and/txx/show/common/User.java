/*
 * Plain login record with an int id, a name and a password. It has an empty constructor for the
 * persistence layer and a full one for callers, and toString prints all three fields.
 */
package dev.and.txx.show.common;

/**
 * 本地保存的登录用户（afinal 实体，id 为主键）
 */
public class User {
	private int id;
	private String name;
	private String pass;

	public User() {
	}

	public User(int id, String name, String pass) {
		this.id = id;
		this.name = name;
		this.pass = pass;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	@Override
	public String toString() {
		return "User [id=" + id + ", name=" + name + ", pass=" + pass + "]";
	}
}
