/*
 * Search-site configuration: the shared fields go to BaseConfig, and the search-specific rules are
 * kept as raw strings. Rule getters call ScrapeRule.parse on the stored string at every call. The
 * URL template, URL prefix, encoding name and name separator are returned unchanged. SearchParser
 * treats a null rule as absent, except the next-page rule, which it requires.
 */
package app.parser;

import app.web2.BaseConfig;
import app.web2.ScrapeRule;

public class SearchSiteConfig extends BaseConfig {
    private final String searchUrlTemplate;
    private final String titleRule;
    private final String pageRule;
    private final String itemRule;
    private final String countRule;
    private final String nextRule;
    private final String linkRule;
    private final String authorRule;
    private final String urlPrefix;
    private final String encodingName;
    private final String nameSeparator;
    private final String descriptionRule;
    private final String imageRule;
    private final String nextPageRule;
    private final String ratingRule;

    /**
     * The many adjacent String parameters are matched by position only, so swapped arguments
     * compile silently. ratingRule comes after urlPrefix here, not in field order.
     */
    public SearchSiteConfig(String baseUrl, String siteEncoding, String name, String referer, String userAgent,
                            String cookie, String url, String postString, String itemPattern, String itemDetailLinkPattern,
                            String itemDetailInfoPattern, int site, String titleRule, String pageRule,
                            String itemRule, String countRule, String nextRule,
                            String linkRule, String searchUrlTemplate, String authorRule,
                            String urlPrefix, String ratingRule,
                            String encodingName, String nameSeparator,
                            String descriptionRule, String imageRule,
                            String nextPageRule,String scope,String batchLimit,String status,String summary, String type, String downloadtype) {
        super(baseUrl, siteEncoding, name, referer, userAgent, cookie, url, postString, itemPattern, itemDetailLinkPattern, itemDetailInfoPattern, site, scope, batchLimit, status, summary, type, downloadtype);
        this.titleRule = titleRule;
        this.pageRule = pageRule;
        this.itemRule = itemRule;
        this.countRule = countRule;
        this.nextRule = nextRule;
        this.linkRule = linkRule;
        this.searchUrlTemplate = searchUrlTemplate;
        this.authorRule = authorRule;
        this.urlPrefix = urlPrefix;
        this.encodingName = encodingName;
        this.nameSeparator = nameSeparator;
        this.descriptionRule = descriptionRule;
        this.imageRule = imageRule;
        this.nextPageRule = nextPageRule;
        this.ratingRule = ratingRule;
    }

    /**
     * Used by SearchParser.buildUrl as a template whose placeholder receives the entry's link;
     * null means the link is requested directly.
     */
    public String getSearchUrlTemplate() {
        return searchUrlTemplate;
    }

    public ScrapeRule getNextPageRule() {
        return ScrapeRule.parse(nextPageRule);
    }

    public ScrapeRule getTitleRule() {
        return ScrapeRule.parse(titleRule);
    }

    public ScrapeRule getItemRule() {
        return ScrapeRule.parse(itemRule);
    }

    public ScrapeRule getLinkRule() {
        return ScrapeRule.parse(linkRule);
    }

    public ScrapeRule getCountRule() {
        return ScrapeRule.parse(countRule);
    }

    public ScrapeRule getPageRule() {
        return ScrapeRule.parse(pageRule);
    }

    public ScrapeRule getNextRule() {
        return ScrapeRule.parse(nextRule);
    }

    public ScrapeRule getDescriptionRule() {
        return ScrapeRule.parse(descriptionRule);
    }

    public ScrapeRule getImageRule() {
        return ScrapeRule.parse(imageRule);
    }

    public ScrapeRule getRatingRule() {
        return ScrapeRule.parse(ratingRule);
    }

    /**
     * Used by SearchParser as the pattern passed to splitIfMatches; empty or null skips splitting.
     */
    public String getEncodingName() {
        return encodingName;
    }

    /**
     * A list, split by a decoded constant, of substrings that select which split section
     * SearchParser keeps.
     */
    public String getNameSeparator() {
        return nameSeparator;
    }

    public ScrapeRule getAuthorRule() {
        return ScrapeRule.parse(authorRule);
    }

    /**
     * A template filled with the redirect match and the entry's link; null makes the match itself
     * the redirect URL.
     */
    public String getUrlPrefix() {
        return urlPrefix;
    }
}
