package app.parser;

import app.match.BaseParams;

/** An item found by a source's rules: the page it links to and the page it was found on. */
public class SearchEntry extends BaseParams {

    private final String site;
    private final String link;
    private String title;

    /**
     * @param site  key of the source config
     * @param title address of the page the item was found on
     * @param link  address of the item's page
     */
    public SearchEntry(String site, String siteName, String name, String title, String link) {
        super(site, null, siteName, name, null, null, null, null, site);
        this.site = site;
        this.title = title;
        this.link = link;
    }

    public String getSite() {
        return site;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }
}
