/*
 * Serializable record of five ints, id, money, sta, top and left, each read and written through a
 * plain accessor; being Serializable lets a whole instance pass through Java object serialization.
 */
package cn.calnolor.pink.bean;

import java.io.Serializable;

public class FraMoneyBean implements Serializable {
    private int id;
    /**
     * An int, so amounts held here are whole numbers.
     */
    private int money;
    private int sta;
    private int top;
    private int left;

    public int getId() {
        return id;
    }

    public int getLeft() {
        return left;
    }

    public int getMoney() {
        return money;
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

    public void setSta(int sta) {
        this.sta = sta;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
