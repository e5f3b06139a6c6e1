package app.match;

/**
 * One item a source found for a search. The values come in the order the source adapters
 * pass them; the config key names the source config the item belongs to.
 */
public class BaseParams {

    private final String origin;
    private final String infoB;
    private final String siteKey;
    private final String name;
    private final String infoC;
    private final String imageUrl;
    private final String infoD;
    private String configKey;

    public BaseParams(String origin, String infoB, String siteKey, String name, String siteUrl,
                      String infoC, String imageUrl, String infoD, String key) {
        this.origin = origin;
        this.infoB = infoB;
        this.siteKey = siteKey;
        this.name = name;
        this.infoC = infoC;
        this.imageUrl = imageUrl;
        this.infoD = infoD;
        this.configKey = key;
    }

    public String getOrigin() {
        return origin;
    }

    public String getName() {
        return name;
    }

    public String getSiteKey() {
        return siteKey;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInfoB() {
        return infoB;
    }

    public String getInfoC() {
        return infoC;
    }

    public String getInfoD() {
        return infoD;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }
}
