/*
 * Sends UPnP control actions through the shared Cling control point: AVTransport actions (set URI,
 * play, pause, stop, seek) go to the primary service, and RenderingControl actions (mute, volume)
 * go to the secondary one, each found through Registry. Each send method looks up its service and
 * the session, and returns silently without calling back if either is absent. Otherwise it
 * executes an anonymous Cling callback that wraps the outcome in a SourceBinding for the optional
 * AdCallback. loadAd builds a metadata document through formatRequest and buildMessage.
 * loadWithRetry chains stop, set URI and play through nested callbacks, and loadThrottled
 * rate-limits volume changes using the one mutable timestamp.
 */
package app.ads.loader;

import androidx.annotation.Nullable;

import app.codec.StringDecoderHelper;

import org.fourthline.cling.model.meta.Service;

import org.seamless.util.MimeType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.session2.Binding;
import app.session2.SourceBinding;

import app.media.MediaItem;
import app.media.RequestMatcher;
import app.media.RoutingEntry;

import item.PlayableItem;

import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Play;

import org.fourthline.cling.support.renderingcontrol.callback.SetMute;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;

import callback.AdCallback;

import constants.UpnpTypes;

import util.Checks;
import util.Registry;

import org.fourthline.cling.controlpoint.ControlPoint;

import org.fourthline.cling.model.action.ActionInvocation;

import org.fourthline.cling.model.message.UpnpResponse;

public class AdLoader
{
    /**
     * Decoded once at class load; buildMessage puts header first and footer last around the
     * per-item fields.
     */
    private static final String footer = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    private static final String header = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    private static final String TAG = AdLoader.class.getSimpleName();
    /**
     * Wall-clock milliseconds of the last SetVolume sent by loadThrottled; it starts at 0, so the
     * first call always sends.
     */
    private long lastRequestTime;
    /**
     * Read and written only through getRetryLimit and setRetryLimit; starts at 3.
     */
    private int retryLimit = 3;

    /**
     * Appends decoded format strings filled from the item in a fixed order: key, label and enabled
     * flag, URI, path, identifier value, and current time. If the item has a first resource, its
     * matcher fields, value and kind follow, and the closing string and footer come last. The
     * append order fixes the layout of the text sent to the renderer, so moving a step changes
     * that document.
     */
    private String buildMessage(MediaItem item)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(header);
        // The enabled flag selects one of two decoded strings instead of formatting the boolean
        // itself.
        builder.append(String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), item.getKey(), item.getLabel(), item.isEnabled() ? StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) : StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
        builder.append(String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), item.getUri()));
        String itemUrl = item.getPath();
        // A null path skips both replacements and reaches the format call as null.
        if (itemUrl != null)
        {
            // replaceAll treats its first argument as a regular expression, and the two
            // replacements run in order, so the second one works on the output of the first.
            itemUrl = itemUrl.replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            itemUrl = itemUrl.replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        }
        builder.append(String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), itemUrl));
        builder.append(String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), item.getIdentifier().getValue()));
        // The formatter is built on each call with the default locale, and the timestamp is the
        // moment of the call, so two messages for the same item can differ.
        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Locale.getDefault());
        builder.append(String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), dateFormat.format(new Date())));
        RoutingEntry source = item.getFirstResource();
        // Without a first resource the whole resource block is skipped, and only the closing
        // string and footer follow.
        if (source != null)
        {
            String date = "";
            RequestMatcher url = source.getMatcher();
            // date stays empty when the resource has no matcher; otherwise it holds the method,
            // host pattern, native type and authority.
            if (url != null)
            {
                date = String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), url.getMethod(), url.getHostPattern(), url.toNativeType(), url.getAuthority());
            }
            new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(date);
            String value = "";
            // Value and kind each contribute only when non-null and non-empty, so an empty string
            // is handled like a missing one.
            if (source.getValue() != null && source.getValue().length() > 0)
            {
                value = String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), source.getValue());
            }
            String extra = "";
            if (source.getKind() != null && source.getKind().length() > 0)
            {
                extra = String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), source.getKind());
            }
            builder.append(String.format(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), date, value, extra));
            // The raw value follows the formatted attributes.
            builder.append(source.getValue());
            builder.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        }
        builder.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        builder.append(footer);
        return builder.toString();
    }

    /**
     * Wraps value in a RoutingEntry with a decoded MIME type and size 0. It then builds a
     * PlayableItem from key, title and a fixed decoded path and URI, and returns buildMessage's
     * text for that item.
     */
    private String formatRequest(String value, String key, String title, String zone)
    {
        RoutingEntry m = new RoutingEntry(new MimeType(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})), 0L, value);
        String uri = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        String path = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        PlayableItem request = new PlayableItem(key, path, title, uri, m);
        String string = buildMessage(request);
        new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(string);
        return string;
    }

    /**
     * Sets the primary service's transport URI to adId, with metadata built from it, and reports
     * the result to callback. A missing adId, service or session ends the call before any action
     * is sent, and callback is not told. A caller chaining on callback, such as RetryCallback,
     * therefore stops at that point.
     */
    final void loadAd(String adId, AdCallback callback)
    {
        if (Checks.isAbsent(adId))
        {
            return;
        }
        String metadata = formatRequest(adId, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        Service request = Registry.find(UpnpTypes.PRIMARY);
        if (Checks.isAbsent(request))
        {
            return;
        }
        ControlPoint session = Registry.getSession();
        if (Checks.isAbsent(session))
        {
            return;
        }
        SetAVTransportURI feedRequest = new SetAVTransportURI(request, adId, metadata)
        {
            @Override
            public void failure(ActionInvocation sender, UpnpResponse reply, String message)
            {
                if (Checks.isPresent(callback))
                {
                    callback.onFailure(new SourceBinding(sender, reply, message));
                }
            }

            @Override
            public void success(ActionInvocation source) {
                // The base class's success handling runs before callback is told.
                super.success(source);
                if (Checks.isPresent(callback))
                {
                    callback.onSuccess(new SourceBinding(source));
                }
            }
        };
        session.execute(feedRequest);
    }

    public int getRetryLimit()
    {
        return retryLimit;
    }

    /**
     * Sends Pause to the primary service and passes the outcome to callback as a SourceBinding.
     */
    public void loadBanner(AdCallback callback)
    {
        Service request = Registry.find(UpnpTypes.PRIMARY);
        if (Checks.isAbsent(request))
        {
            return;
        }
        ControlPoint session = Registry.getSession();
        if (Checks.isAbsent(session))
        {
            return;
        }
        Pause feedRequest = new Pause(request)
        {
            @Override
            public void failure(ActionInvocation sender, UpnpResponse reply, String message)
            {
                if (Checks.isPresent(callback))
                {
                    callback.onFailure(new SourceBinding(sender, reply, message));
                }
            }

            @Override
            public void success(ActionInvocation source) {
                super.success(source);
                if (Checks.isPresent(callback))
                {
                    callback.onSuccess(new SourceBinding(source));
                }
            }
        };
        session.execute(feedRequest);
    }

    /**
     * Sends Play to the primary service. In the loadWithRetry chain this is the last step, and its
     * result is what the caller's callback receives.
     */
    public void loadInterstitial(AdCallback callback)
    {
        Service request = Registry.find(UpnpTypes.PRIMARY);
        if (Checks.isAbsent(request))
        {
            return;
        }
        ControlPoint session = Registry.getSession();
        if (Checks.isAbsent(session))
        {
            return;
        }
        Play feedRequest = new Play(request)
        {
            @Override
            public void failure(ActionInvocation sender, UpnpResponse reply, String message)
            {
                if (Checks.isPresent(callback))
                {
                    callback.onFailure(new SourceBinding(sender, reply, message));
                }
            }

            @Override
            public void success(ActionInvocation source) {
                super.success(source);
                if (Checks.isPresent(callback))
                {
                    callback.onSuccess(new SourceBinding(source));
                }
            }
        };
        session.execute(feedRequest);
    }

    public void loadWithRetry(String key, AdCallback callback)
    {
        // Starts with loadFullscreen (Stop); each success goes on with loadAd (the address) and finally loadInterstitial (Play)
        AdLoader loader = this;
        // RetryCallback keeps this loader, the key and the caller's callback. A failure at any
        // step goes once to the caller's callback and ends the chain, with no further attempt.
        RetryCallback retryCallback = new RetryCallback(loader, key, callback);
        loader.loadFullscreen(retryCallback);
    }

    /**
     * Seeks the primary service to the text that Checks.toText produces from id.
     */
    public void loadById(int id, AdCallback callback)
    {
        Service target = Registry.find(UpnpTypes.PRIMARY);
        if (Checks.isAbsent(target))
        {
            return;
        }
        ControlPoint session = Registry.getSession();
        if (Checks.isAbsent(session))
        {
            return;
        }
        String message = Checks.toText(id);
        new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(id).append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(message);
        Seek loadAdRequest = new Seek(target, message)
        {
            @Override
            public void failure(ActionInvocation context, UpnpResponse adResponse, String userAgent)
            {
                if (Checks.isPresent(callback))
                {
                    callback.onFailure(new SourceBinding(context, adResponse, userAgent));
                }
            }

            @Override
            public void success(ActionInvocation context)
            {
                super.success(context);
                if (Checks.isPresent(callback))
                {
                    callback.onSuccess(new SourceBinding(context));
                }
            }
        };
        session.execute(loadAdRequest);
    }

    /**
     * Any int is accepted, including zero or negative values; the comparison only skips rewriting
     * an equal value.
     */
    public void setRetryLimit(int value)
    {
        if (retryLimit != value)
        {
            retryLimit = value;
        }
    }

    /**
     * Sets mute on the secondary service to params; callback may be null, in which case it is
     * skipped.
     */
    public void loadAutoRefresh(boolean params, @Nullable AdCallback callback)
    {
        Service request = Registry.find(UpnpTypes.SECONDARY);
        if (Checks.isAbsent(request))
        {
            return;
        }
        ControlPoint session = Registry.getSession();
        if (Checks.isAbsent(session))
        {
            return;
        }
        SetMute feedRequest = new SetMute(request, params)
        {
            @Override
            public void failure(ActionInvocation sender, UpnpResponse reply, String message)
            {
                if (Checks.isPresent(callback))
                {
                    callback.onFailure(new SourceBinding(sender, reply, message));
                }
            }

            @Override
            public void success(ActionInvocation source)
            {
                if (Checks.isPresent(callback))
                {
                    callback.onSuccess(new SourceBinding(source));
                }
            }
        };
        session.execute(feedRequest);
    }

    /**
     * Sets the secondary service's volume to value unless a volume was already sent within the
     * last 500 ms. Dropped calls do not call callback, and calls stopped by a missing service or
     * session leave lastRequestTime unchanged.
     */
    public void loadThrottled(int value, @Nullable AdCallback callback)
    {
        Service request = Registry.find(UpnpTypes.SECONDARY);
        if (Checks.isAbsent(request))
        {
            return;
        }
        ControlPoint session = Registry.getSession();
        if (Checks.isAbsent(session))
        {
            return;
        }
        // Example: last send at 10000. A call at 10400 fails the test 10400 > 10500 and is
        // dropped, and a call at 10500 is still dropped because the test is strict. A call at
        // 10501 sends and becomes the new reference.
        final long currentTime = System.currentTimeMillis();
        // Calls within 500 ms of the last sent call send nothing
        if (currentTime > (lastRequestTime + 500))
        {
            // The time is recorded before the action runs, so a send that later fails still blocks
            // the next 500 ms.
            lastRequestTime = currentTime;
            SetVolume feedRequest = new SetVolume(request, value)
            {
                @Override
                public void failure(ActionInvocation sender, UpnpResponse reply, String message)
                {
                    if (Checks.isPresent(callback))
                    {
                        callback.onFailure(new SourceBinding(sender, reply, message));
                    }
                }

                @Override
                public void success(ActionInvocation source)
                {
                    if (Checks.isPresent(callback))
                    {
                        callback.onSuccess(new SourceBinding(source));
                    }
                }
            };
            session.execute(feedRequest);
        }
    }

    /**
     * Sends Stop to the primary service; loadWithRetry uses it as the first step.
     */
    public void loadFullscreen(AdCallback callback)
    {
        Service request = Registry.find(UpnpTypes.PRIMARY);
        if (Checks.isAbsent(request)) {
            return;
        }
        ControlPoint session = Registry.getSession();
        if (Checks.isAbsent(session)) {
            return;
        }
        Stop feedRequest = new Stop(request)
        {
            @Override
            public void failure(ActionInvocation sender, UpnpResponse reply, String message)
            {
                if (Checks.isPresent(callback))
                {
                    callback.onFailure(new SourceBinding(sender, reply, message));
                }
            }

            @Override
            public void success(ActionInvocation source) {
                super.success(source);
                if (Checks.isPresent(callback))
                {
                    callback.onSuccess(new SourceBinding(source));
                }
            }
        };
        session.execute(feedRequest);
    }

    /**
     * Chain state for loadWithRetry: success of the Stop step starts loadAd with key, and the
     * ForwardingCallback created there starts Play once the URI is set.
     */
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

        /**
         * Second link of the chain; it holds the RetryCallback so it can reach both its loader and
         * the caller's callback.
         */
        class ForwardingCallback implements AdCallback
        {
            final RetryCallback retry;

            ForwardingCallback(RetryCallback retry)
            {
                this.retry = retry;
            }

            @Override
            public void onFailure(Binding binding)
            {
                if (Checks.isPresent(retry.callback))
                {
                    retry.callback.onFailure(binding);
                }
            }

            @Override
            public void onSuccess(Binding error)
            {
                // The set-URI binding is dropped, so the caller later receives only the Play
                // result.
                retry.loader.loadInterstitial(retry.callback);
            }
        }

        @Override
        public void onFailure(Binding binding)
        {
            if (Checks.isPresent(callback))
            {
                callback.onFailure(binding);
            }
        }

        @Override
        public void onSuccess(Binding error)
        {
            loader.loadAd(key, new ForwardingCallback(this));
        }
    }
}
