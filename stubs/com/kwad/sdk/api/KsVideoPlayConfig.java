// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): how an ad's video plays. The stand-in loads
// no ad, so nothing reads it.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    public static class Builder {
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
