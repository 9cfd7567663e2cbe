package cn.calnolor.pink.bean;

/**
 * 微信 access_token / refresh_token 结果. On an error the tokens are null.
 */
public class WX1Bean {
    private String access_token;
    private String refresh_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }
}
