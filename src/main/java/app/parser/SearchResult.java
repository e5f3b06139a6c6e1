/*
 * Extends BaseResult with nextUrl, which SearchParser fills from the description rule's first
 * match and leaves null when nothing matches.
 */
package app.parser;

import java.util.LinkedHashMap;

import app.web2.BaseResult;

public class SearchResult extends BaseResult {
    private final String nextUrl;

    public SearchResult(String title, String author, String site, LinkedHashMap<String, String> chapterUrls, String summary, String nextUrl) {
        super(title, author, site, chapterUrls, summary);
        this.nextUrl = nextUrl;
    }

    public String getNextUrl() {
        return nextUrl;
    }
}
