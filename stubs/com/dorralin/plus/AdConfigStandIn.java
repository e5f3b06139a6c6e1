package com.dorralin.plus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import pro.elrevio.ad.AdSdk;
import pro.elrevio.ad.bean.AdSdkConfigBean;
import pro.elrevio.ad.util.AdSdkAesUtil;

/**
 * Stand-in for the ad wrapper's config server (an ad service, not rebuilt), on 127.0.0.1: every config request is
 * answered "no ads configured" (code 0, every app and unit id empty), encrypted as the wrapper reads it; no ad is
 * shown. While it runs, AdSdk.baseUrl points at it.
 */
public class AdConfigStandIn implements AutoCloseable {

    private final MockWebServer server = new MockWebServer();

    public AdConfigStandIn() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath() != null && request.getPath().startsWith("/getConfigNew2")) {
                    return new MockResponse().setBody(AdSdkAesUtil.encrypt(noAds()));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AdSdk.Companion.setBaseUrl(server.url("/").toString());
    }

    public int getRequestCount() {
        return server.getRequestCount();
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
    public void close() throws IOException {
        server.shutdown();
    }
}
