package app.ads.loader;

import androidx.annotation.Nullable;

import app.codec.StringDecoderHelper;

import device.SubscribeActivity;

import url.UrlMatcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.session2.Binding;
import app.session2.SourceBinding;

import app.media.MediaItem;
import app.media.RequestMatcher;
import app.media.RoutingEntry;

import item.PlayableItem;

import request.DetailRequest;
import request.FeedRequest;
import request.FullscreenRequest;
import request.KeywordRequest;
import request.ListRequest;

import control.AutoRefreshRequest;
import control.ThrottledRequest;

import callback.AdCallback;

import constants.UpnpTypes;

import util.Checks;
import util.Registry;

import client.Session;

import peer.Peer;

import response.Reply;

public class AdLoader
{
    private static final String footer = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    private static final String header = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    private static final String TAG = AdLoader.class.getSimpleName();
    private long lastRequestTime;
    private int retryLimit = 3;

    private String buildMessage(MediaItem item)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(header);
        builder.append(String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), item.getKey(), item.getLabel(), item.isEnabled() ? StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) : StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
        builder.append(String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), item.getUri()));
        String itemUrl = item.getPath();
        if (itemUrl != null)
        {
            itemUrl = itemUrl.replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            itemUrl = itemUrl.replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        }
        builder.append(String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), itemUrl));
        builder.append(String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), item.getPosition().getValue()));
        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Locale.getDefault());
        builder.append(String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), dateFormat.format(new Date())));
        RoutingEntry source = item.getFirstResource();
        if (source != null)
        {
            String date = "";
            RequestMatcher url = source.getMatcher();
            if (url != null)
            {
                date = String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), url.getFirstPart(), url.getSecondPart(), url.getThirdPart(), url.getFourthPart());
            }
            new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(date);
            String value = "";
            if (source.getValue() != null && source.getValue().length() > 0)
            {
                value = String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), source.getValue());
            }
            String extra = "";
            if (source.getExtra() != null && source.getExtra().length() > 0)
            {
                extra = String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), source.getExtra());
            }
            builder.append(String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), date, value, extra));
            builder.append(source.getContent());
            builder.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        }
        builder.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        builder.append(footer);
        return builder.toString();
    }

    private String formatRequest(String value, String key, String title, String zone)
    {
        RoutingEntry m = new RoutingEntry(new UrlMatcher(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})), 0L, value);
        String uri = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        String path = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        PlayableItem request = new PlayableItem(key, path, title, uri, m);
        String string = buildMessage(request);
        new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(string);
        return string;
    }

    final void loadAd(String adId, AdCallback callback)
    {
        if (Checks.isAbsent(adId))
        {
            return;
        }
        String metadata = formatRequest(adId, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        SubscribeActivity request = Registry.find(UpnpTypes.PRIMARY);
        if (Checks.isAbsent(request))
        {
            return;
        }
        Session session = Registry.getSession();
        if (Checks.isAbsent(session))
        {
            return;
        }
        KeywordRequest feedRequest = new KeywordRequest(request, adId, metadata)
        {
            @Override
            public void handleReply(Peer sender, Reply reply, String message)
            {
                if (Checks.isPresent(callback))
                {
                    callback.onSuccess(new SourceBinding(sender, reply, message));
                }
            }

            @Override
            public void handleResult(Peer source) {
                super.handleResult(source);
                if (Checks.isPresent(callback))
                {
                    callback.onFailure(new SourceBinding(source));
                }
            }
        };
        session.submit(feedRequest);
    }

    public int getRetryLimit()
    {
        return retryLimit;
    }

    public void loadBanner(AdCallback callback)
    {
        SubscribeActivity request = Registry.find(UpnpTypes.PRIMARY);
        if (Checks.isAbsent(request))
        {
            return;
        }
        Session session = Registry.getSession();
        if (Checks.isAbsent(session))
        {
            return;
        }
        FeedRequest feedRequest = new FeedRequest(request)
        {
            @Override
            public void handleReply(Peer sender, Reply reply, String message)
            {
                if (Checks.isPresent(callback))
                {
                    callback.onSuccess(new SourceBinding(sender, reply, message));
                }
            }

            @Override
            public void handleResult(Peer source) {
                super.handleResult(source);
                if (Checks.isPresent(callback))
                {
                    callback.onFailure(new SourceBinding(source));
                }
            }
        };
        session.submit(feedRequest);
    }

    public void loadInterstitial(AdCallback callback)
    {
        SubscribeActivity request = Registry.find(UpnpTypes.PRIMARY);
        if (Checks.isAbsent(request))
        {
            return;
        }
        Session session = Registry.getSession();
        if (Checks.isAbsent(session))
        {
            return;
        }
        ListRequest feedRequest = new ListRequest(request)
        {
            @Override
            public void handleReply(Peer sender, Reply reply, String message)
            {
                if (Checks.isPresent(callback))
                {
                    callback.onSuccess(new SourceBinding(sender, reply, message));
                }
            }

            @Override
            public void handleResult(Peer source) {
                super.handleResult(source);
                if (Checks.isPresent(callback))
                {
                    callback.onFailure(new SourceBinding(source));
                }
            }
        };
        session.submit(feedRequest);
    }

    public void loadWithRetry(String key, AdCallback callback)
    {
        // Starts with loadFullscreen; RetryCallback then goes on with loadAd and finally loadInterstitial
        AdLoader loader = this;
        RetryCallback retryCallback = new RetryCallback(loader, key, callback);
        loader.loadFullscreen(retryCallback);
    }

    public void loadById(int id, AdCallback callback)
    {
        SubscribeActivity target = Registry.find(UpnpTypes.PRIMARY);
        if (Checks.isAbsent(target))
        {
            return;
        }
        Session session = Registry.getSession();
        if (Checks.isAbsent(session))
        {
            return;
        }
        String message = Checks.toText(id);
        new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(id).append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(message);
        DetailRequest loadAdRequest = new DetailRequest(target, message)
        {
            @Override
            public void handleReply(Peer context, Reply adResponse, String userAgent)
            {
                if (Checks.isPresent(callback))
                {
                    callback.onSuccess(new SourceBinding(context, adResponse, userAgent));
                }
            }

            @Override
            public void handleResult(Peer context)
            {
                super.handleResult(context);
                if (Checks.isPresent(callback))
                {
                    callback.onFailure(new SourceBinding(context));
                }
            }
        };
        session.submit(loadAdRequest);
    }

    public void setRetryLimit(int value)
    {
        if (retryLimit != value)
        {
            retryLimit = value;
        }
    }

    public void loadAutoRefresh(boolean params, @Nullable AdCallback callback)
    {
        SubscribeActivity request = Registry.find(UpnpTypes.SECONDARY);
        if (Checks.isAbsent(request))
        {
            return;
        }
        Session session = Registry.getSession();
        if (Checks.isAbsent(session))
        {
            return;
        }
        AutoRefreshRequest feedRequest = new AutoRefreshRequest(request, params)
        {
            @Override
            public void handleReply(Peer sender, Reply reply, String message)
            {
                if (Checks.isPresent(callback))
                {
                    callback.onSuccess(new SourceBinding(sender, reply, message));
                }
            }

            @Override
            public void handleResult(Peer source)
            {
                if (Checks.isPresent(callback))
                {
                    callback.onFailure(new SourceBinding(source));
                }
            }
        };
        session.submit(feedRequest);
    }

    public void loadThrottled(int value, @Nullable AdCallback callback)
    {
        SubscribeActivity request = Registry.find(UpnpTypes.SECONDARY);
        if (Checks.isAbsent(request))
        {
            return;
        }
        Session session = Registry.getSession();
        if (Checks.isAbsent(session))
        {
            return;
        }
        final long currentTime = System.currentTimeMillis();
        // Calls within 500 ms of the previous call send nothing
        if (currentTime > (lastRequestTime + 500))
        {
            ThrottledRequest feedRequest = new ThrottledRequest(request, value)
            {
                @Override
                public void handleReply(Peer sender, Reply reply, String message)
                {
                    if (Checks.isPresent(callback))
                    {
                        callback.onSuccess(new SourceBinding(sender, reply, message));
                    }
                }

                @Override
                public void handleResult(Peer source)
                {
                    if (Checks.isPresent(callback))
                    {
                        callback.onFailure(new SourceBinding(source));
                    }
                }
            };
            session.submit(feedRequest);
        }
        lastRequestTime = currentTime;
    }

    public void loadFullscreen(AdCallback callback)
    {
        SubscribeActivity request = Registry.find(UpnpTypes.PRIMARY);
        if (Checks.isAbsent(request)) {
            return;
        }
        Session session = Registry.getSession();
        if (Checks.isAbsent(session)) {
            return;
        }
        FullscreenRequest feedRequest = new FullscreenRequest(request)
        {
            @Override
            public void handleReply(Peer sender, Reply reply, String message)
            {
                if (Checks.isPresent(callback))
                {
                    callback.onSuccess(new SourceBinding(sender, reply, message));
                }
            }

            @Override
            public void handleResult(Peer source) {
                super.handleResult(source);
                if (Checks.isPresent(callback))
                {
                    callback.onFailure(new SourceBinding(source));
                }
            }
        };
        session.submit(feedRequest);
    }

    class RetryCallback implements AdCallback
    {
        final AdLoader loader;
        final AdCallback callback;
        final String key;

        RetryCallback(AdLoader loader, String key, AdCallback callback)
        {
            this.loader = loader;
            this.key = key;
            this.callback = callback;
        }

        class ForwardingCallback implements AdCallback
        {
            final RetryCallback retry;

            ForwardingCallback(RetryCallback retry)
            {
                this.retry = retry;
            }

            @Override
            public void onSuccess(Binding binding)
            {
                if (Checks.isPresent(retry.callback))
                {
                    retry.callback.onSuccess(binding);
                }
            }

            @Override
            public void onFailure(Binding error)
            {
                retry.loader.loadInterstitial(retry.callback);
            }
        }

        @Override
        public void onSuccess(Binding binding)
        {
            if (Checks.isPresent(callback))
            {
                callback.onSuccess(binding);
            }
        }

        @Override
        public void onFailure(Binding error)
        {
            loader.loadAd(key, new ForwardingCallback(this));
        }
    }
}
