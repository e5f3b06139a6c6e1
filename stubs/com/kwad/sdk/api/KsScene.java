// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): what one ad request asks for. The stand-in
// serves no ads, so nothing reads it.
package com.kwad.sdk.api;

import java.util.Map;

public class KsScene {
    public static class Builder {
        public Builder(long posId) {
        }

        public Builder width(int widthPx) {
            return this;
        }

        public Builder height(int heightPx) {
            return this;
        }

        public Builder adNum(int count) {
            return this;
        }

        public Builder needShowMiniWindow(boolean show) {
            return this;
        }

        public Builder screenOrientation(int orientation) {
            return this;
        }

        public Builder rewardCallbackExtraData(Map<String, String> data) {
            return this;
        }

        public KsScene build() {
            return new KsScene();
        }
    }
}
