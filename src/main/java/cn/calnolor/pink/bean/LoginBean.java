package cn.calnolor.pink.bean;

/**
 * 登录结果. token is null when the login was refused.
 */
public class LoginBean extends Bean {
    private String token;
    private String phone;

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }
}
