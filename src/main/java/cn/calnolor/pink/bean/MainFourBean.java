/*
 * Adds to Bean a list of activity entries, each with id, img_src, h5_url, activity_name, status
 * and uv. Both the bean and its entries override toString, and the outer one also prints the msg
 * and status fields inherited from Bean.
 */
package cn.calnolor.pink.bean;

import java.util.List;

public class MainFourBean extends Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // msg and status are read straight from Bean, so those fields must stay visible to
        // subclasses; data prints through List.toString, which calls each entry's toString, and a
        // null list prints as null, e.g. MainFourBean{data=null, msg='ok', status=0}.
        return "MainFourBean{" +
                "data=" + data +
                ", msg='" + msg + '\'' +
                ", status=" + status +
                '}';
    }

    public static class DataBean {
        private int id;
        private String img_src;
        private String h5_url;
        private String activity_name;
        /**
         * This status belongs to each entry and is separate from the status MainFourBean inherits
         * from Bean.
         */
        private int status;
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

        public String getImg_src() {
            return img_src;
        }

        public int getStatus() {
            return status;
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

        public void setImg_src(String img_src) {
            this.img_src = img_src;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUv(String uv) {
            this.uv = uv;
        }

        @Override
        public String toString() {
            // Strings are wrapped in single quotes, so a null img_src shows as 'null', the same as
            // the text null.
            return "DataBean{" +
                    "id=" + id +
                    ", img_src='" + img_src + '\'' +
                    ", h5_url='" + h5_url + '\'' +
                    ", activity_name='" + activity_name + '\'' +
                    ", status=" + status +
                    ", uv='" + uv + '\'' +
                    '}';
        }
    }
}
