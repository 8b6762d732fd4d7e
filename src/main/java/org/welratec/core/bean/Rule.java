/*
 * Holds one extraction rule: a prefix and a suffix that bound the text to pull out of a page, plus
 * an optional URL prefix. HtmlParser returns the text between the first prefix and the next suffix
 * after it. SimpleHtmlParser keeps two fixed rules of this kind, one for the charset declaration
 * and one for the title.
 */
package org.welratec.core.bean;

import java.io.Serializable;

public class Rule implements Serializable{
    private static final long serialVersionUID = 1L;

    private String prefix;//前缀

    private String sufffix;//后缀

    @Deprecated
    private String describe;//描述
    
    @Deprecated
    private String content;
    
    private String preUrl;

    public Rule(){
    }
    
    /**
     * Both markers are stored as given. HtmlParser trims them before use, and regex characters in
     * them act as a pattern during the match check.
     */
    public Rule(String prefix,String sufffix){
        this.prefix = prefix;
        this.sufffix = sufffix;
    }
    
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSufffix() {
        return sufffix;
    }

    public void setSufffix(String sufffix) {
        this.sufffix = sufffix;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }

    @Override
    public String toString() {
        return "Rule [prefix=" + prefix + ", sufffix=" + sufffix + ", describe=" + describe
                + ", content=" + content + ", preUrl=" + preUrl + "]";
    }

}
