/*
 * Plain data holder for EventModel rows, with one constructor taking every field and an empty one.
 * EventModelManager looks these up by phone and sorts them by monthTime.
 */
package cn.calnolor.pink.model;

import java.util.List;

public class EventModel {
	/**
	 * Null until the object is stored. EventModelManager.insert takes a null id as the sign to
	 * insert a new row.
	 */
	private Long id;
	private String phone;
	/**
	 * Numeric sort key used by EventModelManager's phone queries. Ascending order gives the oldest
	 * month first.
	 */
	private long monthTime;
	private String month;
	private int numDays;
	private int num2Days;
	private List<String> selDay;

	public EventModel(Long id, String phone, long monthTime, String month,
			int numDays, int num2Days, List<String> selDay) {
		this.id = id;
		this.phone = phone;
		this.monthTime = monthTime;
		this.month = month;
		this.numDays = numDays;
		this.num2Days = num2Days;
		this.selDay = selDay;
	}

	public EventModel() {
	}

	public Long getId() {
		return id;
	}

	public String getMonth() {
		return month;
	}

	public long getMonthTime() {
		return monthTime;
	}

	public int getNum2Days() {
		return num2Days;
	}

	public int getNumDays() {
		return numDays;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes to it change this object.
	 */
	public List<String> getSelDay() {
		return selDay;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setMonthTime(long monthTime) {
		this.monthTime = monthTime;
	}

	public void setNum2Days(int num2Days) {
		this.num2Days = num2Days;
	}

	public void setNumDays(int numDays) {
		this.numDays = numDays;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSelDay(List<String> selDay) {
		this.selDay = selDay;
	}
}
