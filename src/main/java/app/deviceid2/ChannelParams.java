/*
 * Per-channel parameters built from one server list entry: a fixed channel value plus a mutable
 * token that serves as the config key for looking up the matching credentials.
 */
package app.deviceid2;

import app.match.BaseParams;

public class ChannelParams extends BaseParams {
    private String token;
    private final String channel;

    public ChannelParams(String H5, String fissile, String unpresented,
                         String ptyalin, String anthropomorphic, String speediness,
                         String cleek, String organoleptic, String Athena, String channel) {
        super(H5, fissile, unpresented, ptyalin, anthropomorphic, speediness, cleek, organoleptic, Athena);
        this.channel = channel;
    }

    @Override public String getConfigKey() {
        return token;
    }

    /**
     * Stores the value that getConfigKey returns; until this is called, getConfigKey returns null.
     */
    @Override public void setConfigKey(String token) {
        this.token = token;
    }

    public String getChannel() {
        return channel;
    }
}
