/*
 * Mutable settings for one site: a base URL, an enabled flag, pattern strings, a title and a page
 * count, changed through setters.
 */
package app.model;

public class SiteSettings{
    private String baseUrl;
    private boolean enabled;
    private String itemPattern;
    private String nextPattern;
    private String countPattern;
    private String pagePattern;
    private String linkPattern;
    private String title;
    private int pageCount;
    /**
     * Only the base URL and flag are set here; the patterns and title start null and pageCount
     * starts at 0 until their setters run.
     */
    public SiteSettings(String baseUrl,boolean enabled){
        this.baseUrl=baseUrl;
        this.enabled=enabled;
    }
    //region -- getter and setter
    public int getPageCount(){
        return pageCount;
    }
    public String getTitle(){
        return title;
    }
    public String getItemPattern(){
        return itemPattern;
    }
    public String getNextPattern(){
        return nextPattern;
    }
    public String getPagePattern(){
        return pagePattern;
    }
    public String getLinkPattern(){
        return linkPattern;
    }
    public String getBaseUrl(){
        return baseUrl;
    }
    public boolean isEnabled(){
        return enabled;
    }
    /**
     * Title and page count are updated together, so changing one means passing the other again.
     */
    public void setTitleAndCount(String title,int pageCount){
        this.title=title;
        this.pageCount=pageCount;
    }
    public void setEnabled(boolean b){
        this.enabled=b;
    }
    public void setItemPattern(String pattern){
        this.itemPattern=pattern;
    }
    public void setNextPattern(String pattern){
        this.nextPattern=pattern;
    }
    public void setCountPattern(String pattern){
        this.countPattern=pattern;
    }
    public void setPagePattern(String pattern){
        this.pagePattern=pattern;
    }
    public void setLinkPattern(String pattern){
        this.linkPattern=pattern;
    }
    public void setBaseUrl(String url){
        this.baseUrl=url;
    }
    //endregion
}
