/*
 * Adds to Bean a days count and an isSign value; isSign is an int, not a boolean, so callers test
 * it against numbers.
 */
package cn.calnolor.pink.bean;

/**
 * 每日签到记录
 */
public class DailyBean extends Bean {
    private int days;
    private int isSign;

    public int getDays() {
        return days;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }
}
