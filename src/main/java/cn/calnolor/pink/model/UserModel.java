/*
 * Plain data holder for one USER_MODEL row. UserModelDao creates it with the seven-argument
 * constructor, fills it with the setters, and reads it through the getters. The int and long
 * fields map to NOT NULL columns and are 0 when the empty constructor is used.
 */
package cn.calnolor.pink.model;

public class UserModel {
	/**
	 * Null until the row is inserted. UserModelDao.updateKeyAfterInsert then sets it to the new
	 * rowid.
	 */
	private Long id;

	/**
	 * Unique across the table because of the PHONE index. UserModelManager also uses it to find
	 * users and to skip duplicate inserts.
	 */
	private String phone;
	private String startTime;
	// 经期时间长度
	private int jqTime;
	// 平均经期间隔
	private int jqjgTime;
	// 用户年龄
	private int age;
	// 用户生日
	private long birthday;

	/**
	 * The parameters follow the column ordinals, which UserModelDao.readEntity relies on when it
	 * builds the object.
	 */
	public UserModel(Long id, String phone, String startTime, int jqTime,
			int jqjgTime, int age, long birthday) {
		this.id = id;
		this.phone = phone;
		this.startTime = startTime;
		this.jqTime = jqTime;
		this.jqjgTime = jqjgTime;
		this.age = age;
		this.birthday = birthday;
	}

	public UserModel() {
	}

	public int getAge() {
		return age;
	}

	public long getBirthday() {
		return birthday;
	}

	public Long getId() {
		return id;
	}

	public int getJqTime() {
		return jqTime;
	}

	public int getJqjgTime() {
		return jqjgTime;
	}

	public String getPhone() {
		return phone;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setJqTime(int jqTime) {
		this.jqTime = jqTime;
	}

	public void setJqjgTime(int jqjgTime) {
		this.jqjgTime = jqjgTime;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

}
