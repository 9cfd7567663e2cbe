package cn.calnolor.pink.bean;

/**
 * 接口返回的公共部分: msg tells how the request went, status its code.
 */
public class Bean {
    protected String msg;
    protected int status;

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }
}
