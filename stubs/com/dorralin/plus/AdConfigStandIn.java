/*
 * Stand-in for the ad wrapper's config server (an ad service, not rebuilt), on 127.0.0.1: every config request is
 * answered "no ads configured" (code 0, every app and unit id empty), encrypted as the wrapper reads it; no ad is
 * shown. While it runs, AdSdk.baseUrl points at it. The start and the tests use it.
 */
package com.dorralin.plus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;

import pro.elrevio.ad.AdSdk;
import pro.elrevio.ad.bean.AdSdkConfigBean;
import pro.elrevio.ad.util.AdSdkAesUtil;

public class AdConfigStandIn implements AutoCloseable {

    private final AtomicInteger requests = new AtomicInteger();
    private final NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
        @Override
        public Response serve(IHTTPSession session) {
            requests.incrementAndGet();
            if (session.getUri().startsWith("/getConfigNew2")) {
                return newFixedLengthResponse(AdSdkAesUtil.encrypt(noAds()));
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "");
        }
    };

    public AdConfigStandIn() throws IOException {
        server.start();
        AdSdk.Companion.setBaseUrl("http://127.0.0.1:" + server.getListeningPort() + "/");
    }

    public int getRequestCount() {
        return requests.get();
    }

    private static String noAds() {
        JsonObject data = new JsonObject();
        for (Field field : AdSdkConfigBean.Data.class.getDeclaredFields()) {
            if (field.getType() == String.class) {
                data.addProperty(field.getName(), "");
            } else if (field.getType() == int.class) {
                data.addProperty(field.getName(), 0);
            }
        }
        JsonObject config = new JsonObject();
        config.addProperty("code", 0);
        config.addProperty("message", "");
        config.add("data", data);
        return config.toString();
    }

    @Override
    public void close() {
        server.stop();
    }
}
