/*
 * Mutable holder for one record: an int img, a String img2, a words text and a list of graded word
 * entries in allWords. Accessors store and return values as given, with no checks or copies.
 */
package cn.calnolor.pink.bean;

import java.util.List;

/**
 * 色盲
 */
public class ColorBlindness2bean {
    private int img;
    private String words;
    private String img2;
    /**
     * Null until setAllWords is called; the getter hands back the same list, so changes made
     * through it show up in this bean.
     */
    private List<DataBean> allWords;

    public List<DataBean> getAllWords() {
        return allWords;
    }

    public int getImg() {
        return img;
    }

    public String getImg2() {
        return img2;
    }

    public String getWords() {
        return words;
    }

    public void setAllWords(List<DataBean> allWords) {
        this.allWords = allWords;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public static class DataBean {
        private int grade;
        private String selWords;

        /**
         * The only constructor takes both values, so each entry starts with its grade and selWords
         * already set.
         */
        public DataBean(int grade, String selWords) {
            this.grade = grade;
            this.selWords = selWords;
        }

        public int getGrade() {
            return grade;
        }

        public String getSelWords() {
            return selWords;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public void setSelWords(String selWords) {
            this.selWords = selWords;
        }
    }
}
