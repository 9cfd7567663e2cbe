/*
 * Adds to Bean a data list of rows, each an int lid with gname, fname and convert_time strings.
 */
package cn.calnolor.pink.bean;

import java.util.List;

public class JBRewordsBean extends Bean {
    /**
     * Null until setData runs; the getter returns the stored list itself.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int lid;
        private String gname;
        private String fname;
        /**
         * Kept as a String, so no date parsing happens here and any sorting on it compares text,
         * not time.
         */
        private String convert_time;

        public String getConvert_time() {
            return convert_time;
        }

        public String getFname() {
            return fname;
        }

        public String getGname() {
            return gname;
        }

        public int getLid() {
            return lid;
        }

        public void setConvert_time(String convert_time) {
            this.convert_time = convert_time;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public void setGname(String gname) {
            this.gname = gname;
        }

        public void setLid(int lid) {
            this.lid = lid;
        }
    }
}
