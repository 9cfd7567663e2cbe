/*
 * User profile returned by getUserInfo in ApiService. Gson fills it from the reply's JSON keys,
 * which the field names must match exactly; the class has getters only, and any key the reply
 * leaves out stays null, or 0 for sex.
 */
package cn.calnolor.pink.bean;

/**
 * 微信用户信息
 */
public class WX2Bean {
    private String openid;
    private String nickname;
    private int sex;
    private String headimgurl;
    private String country;
    private String province;
    private String city;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getUnionid() {
        return unionid;
    }
}
