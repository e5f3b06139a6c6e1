/*
 * Handles events from a UPnP AVTransport subscription. eventReceived takes one entry from the
 * subscription's current values and passes its text to handleStatus, which parses it as LastChange
 * XML. A recognised transport state on instance 0 becomes one broadcast. Otherwise a
 * CurrentTrackDuration value is turned into an index, SettingsManager is marked active, and the
 * index is broadcast as an extra. All broadcasts go through the context held by ReporterBase,
 * which ended() clears.
 */
package reporting;

import android.content.Context;
import android.content.Intent;

import app.codec.StringDecoderHelper;
import app.media.PlayerState;

import org.fourthline.cling.model.meta.Service;

import app.settings.SettingsManager;

import java.util.Map;

import org.fourthline.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportVariable;

import org.fourthline.cling.support.lastchange.LastChange;

import util.Checks;

import org.fourthline.cling.model.gena.GENASubscription;

/**
 * Reports changes to player status into broadcast interfaces.
 */
public class PlaybackStatusReporter extends ReporterBase {

    /* Log tag */
    private static final String logTag2 = PlaybackStatusReporter.class.getSimpleName();

    // -- Constructor(s) ---------------------------------

    /** Base Constructor */
    public PlaybackStatusReporter(final Service scheduler, final Context context) {
        super(scheduler, context);
    }

    /** Broadcast the reported player state, or else the newly loaded source */
    private void handleStatus(String cR) {

        try {

            // Parses the evented XML with the AVTransport schema; malformed input throws and ends
            // up in the catch below, so nothing is broadcast.
            LastChange deserialized = new LastChange(new AVTransportLastChangeParser(), cR);
             // Only instance ID 0 is read; values evented for other instances are ignored.
             AVTransportVariable.TransportState t = deserialized.getEventedValue(0, AVTransportVariable.TransportState.class);
            // With no transport state, or with a state other than the four handled below, control
            // falls through to the duration check.
            if (t != null) {
                final PlayerState state = t.getValue();

                // Each of the four handled states sends exactly one intent and returns, so the
                // track-duration branch below is skipped for them.
                if ( state == PlayerState.PLAYING) {

                    String action = "";

                    action = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});

                    action = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});


                    Intent intent = new Intent(action);
                    context.sendBroadcast(intent);
                    return;
                } else if ( state == PlayerState.PAUSED_PLAYBACK ) {

                    String action = "";

                    action = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});

                    action = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});

                    Intent pauseIntent = new Intent(action);
                    context.sendBroadcast(pauseIntent);
                    return;

                } else if ( state == PlayerState.STOPPED ) {

                    String action = "";

                    action = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});

                    action = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});


                    Intent stopIntent = new Intent(action);
                    context.sendBroadcast(stopIntent);
                    return;

                } else if ( state == PlayerState.TRANSITIONING ) {


                    String action = "";

                    action = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});

                    action = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});

                    Intent transitioningIntent = new Intent(action);
                    context.sendBroadcast(transitioningIntent);
                    return;
                }
            }

            StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});

             // Reached only when no state broadcast was sent; reads CurrentTrackDuration from the
             // same parsed event.
             AVTransportVariable.CurrentTrackDuration srcInfo = deserialized.getEventedValue(0, AVTransportVariable.CurrentTrackDuration.class);
            if (Checks.isValid(srcInfo)) {
                 String sourceUri = null;
                sourceUri = deserialized.getEventedValue(0, AVTransportVariable.CurrentTrackDuration.class).getValue();
                 // Checks.computeIndex reduces the value to an int, and that int is sent as the
                 // intent extra.
                 int signatureId = Checks.computeIndex(sourceUri);

                String logMsg1 = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
                logMsg1 += sourceUri;
                logMsg1 += StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}) + signatureId;
                SettingsManager instance = SettingsManager.getInstance();
                // Marks the shared SettingsManager instance active before the broadcast is sent.
                instance.setActive(true);
                Intent loadedIntent = new Intent(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}));
                loadedIntent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), signatureId);
                context.sendBroadcast(loadedIntent);
            }
        } catch(final Exception e ) {
            // Any parse or lookup failure is only printed, and the event is dropped.
            e.printStackTrace();
        }
    }

    @Override
    protected void eventReceived(final GENASubscription item) {

        /* Nothing can be broadcast without a context */
        if (Checks.isEmpty(context)) {
            // ended() sets the context to null, so this check runs again for every event.
            return;
        }

        // Without a values map, or without the expected key in it, no status is handled.
        final Map requestHeaders = item.getCurrentValues();
        if (requestHeaders != null) {
            if (requestHeaders.containsKey(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))) {
                // The toString() of the entry is the LastChange XML that handleStatus parses.
                String playbackStatus = requestHeaders.get(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {})).toString();
                String logMsg = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
                logMsg += playbackStatus;

                handleStatus(playbackStatus);
            }
        }
    }
}
