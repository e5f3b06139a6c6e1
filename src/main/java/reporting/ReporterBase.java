/*
 * Shared base for the reporters. It subscribes to a UPnP service through Cling's
 * SubscriptionCallback and keeps the Context that subclasses broadcast through. Subclasses supply
 * eventReceived, and ended() drops the context.
 */
package reporting;

import android.content.Context;

import app.codec.StringDecoderHelper;

import org.fourthline.cling.model.meta.Service;

import org.fourthline.cling.controlpoint.SubscriptionCallback;

import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.gena.CancelReason;

import org.fourthline.cling.model.message.UpnpResponse;

/**
 * Base class for reporters that broadcast received updates through a context.
 */
public abstract class ReporterBase extends SubscriptionCallback {

    /* Log tag */
    private static final String logTag = ReporterBase.class.getSimpleName();

    // -- State fields -----------------------------------

    /** Context used to send broadcasts; cleared once completed */
    protected Context context;


    // -- Constructor(s) ---------------------------------

    /** Base Constructor */
    protected ReporterBase(final Service scheduler, final Context context) {
        // Requests a subscription lasting 3 × 3600 = 10800 seconds, which is three hours.
        super(scheduler, 3 * 3600);
        this.context = context;
    }


    // -- Events handling --------------------------------

    @Override
    protected void established(final GENASubscription item) {
    }

    /**
     * Missed events are ignored, and the count argument is not used.
     */
    @Override
    protected void eventsMissed(final GENASubscription item, int progress) {
    }

    /**
     * A failure leaves the context set, unlike ended().
     */
    @Override
    protected void failed(final GENASubscription item, final UpnpResponse info,
                           final Exception error, final String reason) {

        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
    }

    @Override
    protected void ended(final GENASubscription item, final CancelReason cR,
                               final UpnpResponse info) {

        // Clearing the field releases the Context, so any later events reach the subclasses with a
        // null context.
        context = null;

        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
    }
}
