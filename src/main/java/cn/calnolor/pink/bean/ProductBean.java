/*
 * Reply of getProductList in ApiService: Bean's msg and status plus data, the product items. Gson
 * fills the private fields by name, so each name must match a JSON key of the reply, and any key
 * the reply lacks stays null or 0.
 */
package cn.calnolor.pink.bean;

import java.util.List;

/**
 * 商城商品列表
 */
public class ProductBean extends Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String img;
        private String introduce;
        private String url;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getUrl() {
            return url;
        }
    }
}
