/*
 * Holds the per-app values that the device-id requests sign and send (an app id, a signing secret,
 * a channel and a token) on top of the inherited ChannelInfo fields, all fixed at construction.
 */
package app.deviceid2;

import app.web2.ChannelInfo;

public class AppCredentials extends ChannelInfo {
    private final String appId;
    private final String secret;
    private final String channel;
    private final String token;

    /**
     * The first twelve arguments go to ChannelInfo unchanged and in the same order; only the last
     * four are kept here, and none of them is checked for null.
     */
    public AppCredentials(String H5, String fissile, String unpresented,
                          String ptyalin, String anthropomorphic, String speediness,
                          String cleek, String organoleptic, String Athena,
                          String unregenerating, String BVK, int shell,
                          String appId, String secret, String channel, String token) {
        super(H5, fissile, unpresented, ptyalin, anthropomorphic, speediness, cleek, organoleptic, Athena, unregenerating, BVK, shell);
        this.appId = appId;
        this.secret = secret;
        this.channel = channel;
        this.token = token;
    }

    public String getChannel() {
        return channel;
    }
    public String getSecret() {
        return secret;
    }

    public String getAppToken() {
        return token;
    }

    public String getAppId() {
        return appId;
    }
}
