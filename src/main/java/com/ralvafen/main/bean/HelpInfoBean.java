package com.ralvafen.main.bean;

import java.util.List;

/**
 * The help centre as UserApi.getArticleList answers it (read with Gson): the customer-service
 * contacts and the article sections.
 */
public class HelpInfoBean {

    /**
     * Both fields are null when the answer lacks them. Gson maps the fields by name, so renaming
     * one loses its value.
     */
    private Conf conf;
    private List<HelpBean> article;

    public Conf getConf() {
        return conf;
    }

    public List<HelpBean> getArticle() {
        return article;
    }

    /**
     * The official site, the WeChat customer-service account, the company id and the WeChat app id.
     */
    public static class Conf {
        /**
         * These names are the server's keys and must stay as they are.
         */
        private String gf_url;
        private String kefu_id;
        private String qiye_id;
        private String wx_opend_id;

        public String getGf_url() {
            return gf_url;
        }

        public String getKefu_id() {
            return kefu_id;
        }

        public String getQiye_id() {
            return qiye_id;
        }

        public String getWx_opend_id() {
            return wx_opend_id;
        }
    }
}
