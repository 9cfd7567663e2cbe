/*
 * Serializable record tied to a phone string: a list of DataBean entries plus daily counters for
 * displayed and reduced money and for steps, and a last_time value. Every outer field is an int
 * except phone, data and last_time, which is a long. Each accessor stores or returns the value as
 * given, so the data list is shared with whoever set it, not copied.
 */
package cn.calnolor.pink.bean;

import java.io.Serializable;
import java.util.List;

public class JBBean implements Serializable {
    private String phone;
    private List<DataBean> data;
    private int today_display_money;
    private int today_reduce_money;
    /**
     * add_step, today_step and last_system_step are three separate ints; nothing in this class
     * keeps them consistent with one another, so any sum or difference is computed by callers.
     */
    private int add_step;
    private int today_step;
    private int last_system_step;
    /**
     * The only long field, so it can hold values past the int limit of 2147483647.
     */
    private long last_time;

    public int getAdd_step() {
        return add_step;
    }

    public List<DataBean> getData() {
        return data;
    }

    public int getLast_system_step() {
        return last_system_step;
    }

    public long getLast_time() {
        return last_time;
    }

    public String getPhone() {
        return phone;
    }

    public int getToday_display_money() {
        return today_display_money;
    }

    public int getToday_reduce_money() {
        return today_reduce_money;
    }

    public int getToday_step() {
        return today_step;
    }

    public void setAdd_step(int add_step) {
        this.add_step = add_step;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setLast_system_step(int last_system_step) {
        this.last_system_step = last_system_step;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToday_display_money(int today_display_money) {
        this.today_display_money = today_display_money;
    }

    public void setToday_reduce_money(int today_reduce_money) {
        this.today_reduce_money = today_reduce_money;
    }

    public void setToday_step(int today_step) {
        this.today_step = today_step;
    }

    /**
     * Repeats FraMoneyBean's id, money, sta, top and left and adds reduce_money; as a distinct
     * class it cannot be cast to FraMoneyBean, so values move between the two field by field.
     */
    public static class DataBean {
        private int id;
        private int left;
        private int money;
        private int sta;
        private int top;
        private int reduce_money;

        public int getId() {
            return id;
        }

        public int getLeft() {
            return left;
        }

        public int getMoney() {
            return money;
        }

        public int getReduce_money() {
            return reduce_money;
        }

        public int getSta() {
            return sta;
        }

        public int getTop() {
            return top;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public void setReduce_money(int reduce_money) {
            this.reduce_money = reduce_money;
        }

        public void setSta(int sta) {
            this.sta = sta;
        }

        public void setTop(int top) {
            this.top = top;
        }
    }
}
