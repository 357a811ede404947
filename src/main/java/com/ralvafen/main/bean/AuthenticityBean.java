package com.ralvafen.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What the real-person verification screens show, as "home.getAuthData" describes it (read with
 * Gson): an example photo, example shots with captions, and two lists of tips.
 */
public class AuthenticityBean {

    private String example1;
    private List<ExampleBean> example2;
    private List<TextBean> text1;
    private List<TextBean> text2;

    /**
     * The url of the large example photo.
     */
    public String getExample1() {
        return example1;
    }

    /**
     * The example shots with their captions. Null when the answer lacks them.
     */
    public List<ExampleBean> getExample2() {
        return example2;
    }

    /**
     * The tips of the introduction screen.
     */
    public List<TextBean> getText1() {
        return text1;
    }

    /**
     * The tips of the identity screen; Gson makes it an ArrayList, so it travels as a Serializable
     * extra.
     */
    public List<TextBean> getText2() {
        return text2;
    }

    /**
     * An example shot and its caption.
     */
    public static class ExampleBean {

        /**
         * ExampleBean is not Serializable, so example2 cannot travel as an extra the way text2
         * does.
         */
        private String img;
        private String text;

        public String getImg() {
            return img;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * A tip: a title and its body.
     */
    public static class TextBean implements Serializable {

        /**
         * Serializable because text2 is passed as a Serializable extra, and every element of a
         * serialized list must be serializable too.
         */
        private String t1;
        private String t2;

        public String getT1() {
            return t1;
        }

        public String getT2() {
            return t2;
        }
    }
}
