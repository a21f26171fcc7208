/*
 * Fluent holder for highlight settings: each setter returns this, so calls can chain, e.g. new
 * HighlightParam().setHlFields(f).setHlPrefix(p). hlFields has no default and stays null until
 * set.
 */
package com.galnovex.iuap.search.query.pojo;

/**
 * No values are validated here, so zero or negative snippet and fragment sizes are stored as
 * given.
 */
public class HighlightParam {

    /**
     * 高亮字段
     */
    private String hlFields;

    /**
     * 高亮前缀 默认为空
     */
    private String hlPrefix = "";

    /**
     * 高亮后缀 默认为空
     */
    private String hlPost = "";


    /**
     * solrconfig.xml中highlighting参数hl.snippets的值，指定每个字段应该返回多少个片段。
     * 默认为1
     */
    private int highlightSnippets = 1;


    /**
     * 可选的，默认为100。片段大小
     */
    private int highlightFragsize = 100;


    public String getHlFields() {
        return hlFields;
    }

    /**
     * Takes one String, not a list; how several fields inside it are separated is left to whoever
     * reads it.
     */
    public HighlightParam setHlFields(String hlFields) {
        this.hlFields = hlFields;
        return this;
    }

    public String getHlPrefix() {
        return hlPrefix;
    }

    public HighlightParam setHlPrefix(String hlPrefix) {
        this.hlPrefix = hlPrefix;
        return this;
    }

    public String getHlPost() {
        return hlPost;
    }

    public HighlightParam setHlPost(String hlPost) {
        this.hlPost = hlPost;
        return this;
    }

    public int getHighlightSnippets() {
        return highlightSnippets;
    }

    public HighlightParam setHighlightSnippets(int highlightSnippets) {
        this.highlightSnippets = highlightSnippets;
        return this;
    }

    public int getHighlightFragsize() {
        return highlightFragsize;
    }

    public HighlightParam setHighlightFragsize(int highlightFragsize) {
        this.highlightFragsize = highlightFragsize;
        return this;
    }


}
