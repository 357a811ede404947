package com.ralvafen.main.bean;

import java.util.List;

/**
 * A section of the help centre: its title over its articles.
 */
public class HelpBean {

    private String title;
    private List<Article> list;

    public String getTitle() {
        return title;
    }

    /**
     * Null when the section comes without a list. Nothing here defaults it.
     */
    public List<Article> getList() {
        return list;
    }

    /**
     * A question and its answer.
     */
    public static class Article {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
