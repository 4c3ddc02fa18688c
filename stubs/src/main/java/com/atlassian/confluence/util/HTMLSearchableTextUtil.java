/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.util;

import org.jsoup.Jsoup;
import org.xml.sax.SAXException;

public final class HTMLSearchableTextUtil {
    private HTMLSearchableTextUtil() {
    }

    public static String stripTags(String html) throws SAXException {
        return Jsoup.parseBodyFragment(html).text();
    }
}
