/*
 * Adds to Bean a data list of activity entries. The list is typed with MainFourBean.DataBean, so
 * each element carries img_src and status besides id, h5_url, activity_name and uv.
 */
package cn.calnolor.pink.bean;

import java.util.List;

public class H5AllBean extends Bean {
    private List<MainFourBean.DataBean> data;

    public List<MainFourBean.DataBean> getData() {
        return data;
    }

    public void setData(List<MainFourBean.DataBean> data) {
        this.data = data;
    }

    /**
     * Nested record of an int id and three strings, h5_url, activity_name and uv; uv is a String
     * here, not a number.
     */
    public static class DataBean {
        private int id;
        private String h5_url;
        private String activity_name;
        private String uv;

        public String getActivity_name() {
            return activity_name;
        }

        public String getH5_url() {
            return h5_url;
        }

        public int getId() {
            return id;
        }

        public String getUv() {
            return uv;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public void setH5_url(String h5_url) {
            this.h5_url = h5_url;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUv(String uv) {
            this.uv = uv;
        }
    }
}
