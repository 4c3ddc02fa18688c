/*
 * Mutable title and link pair for a page, held by BhtCommentWebModel as its page; both stay null
 * until set.
 */
package com.bh.rest;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class BhtPage {

    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
