/*
 * Handles events from a UPnP RenderingControl subscription. eventReceived checks the values map
 * and the context, then takes one entry and parses it as LastChange XML. When instance 0 carries a
 * Volume, the channel volume is broadcast as an int extra through the context held by
 * ReporterBase.
 */
package reporting;

import android.content.Context;
import android.content.Intent;

import app.codec.StringDecoderHelper;

import org.fourthline.cling.model.meta.Service;

import org.fourthline.cling.model.state.StateVariableValue;

import java.util.Map;

import org.fourthline.cling.support.lastchange.LastChange;

import org.fourthline.cling.support.renderingcontrol.lastchange.ChannelVolume;
import org.fourthline.cling.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;
import org.fourthline.cling.support.renderingcontrol.lastchange.RenderingControlVariable;

import util.Checks;

import org.fourthline.cling.model.gena.GENASubscription;

/**
 * Reports changes to player progress into broadcast interfaces.
 */
public class ProgressReporter extends ReporterBase {

    /* Log tag */
    private static final String logTag3 = ProgressReporter.class.getSimpleName();

    // -- Constructor(s) ---------------------------------

    /** Base Constructor */
    public ProgressReporter(final Service scheduler, final Context context) {
        super(scheduler, context);
    }

    @Override
    protected void eventReceived(final GENASubscription item) {

        /* Read the current values */
        final Map reqHeaders = item.getCurrentValues();

        /* Nothing to do without values or a context for broadcasts */
        if (Checks.isEmpty(reqHeaders)) {
            return;
        }
        // ended() sets the context to null, so this check runs again for every event.
        if (Checks.isEmpty(context)) {
            return;
        }

        /* Nothing to do without the progress entry */
        String key = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
        // Events without the expected entry are ignored.
        if (!reqHeaders.containsKey(key)) {
            return;
        }
        // The cast runs before the try, so a value that isn't a StateVariableValue throws out of
        // this method instead of being caught.
        final String rawProgress = (((StateVariableValue)reqHeaders.get(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))).toString());

        String configValueText = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
        configValueText += rawProgress;

        try {
            /* Parse current progress and broadcast it */
            final LastChange deserialized = new LastChange(new RenderingControlLastChangeParser(), rawProgress);
            // Only instance ID 0 is read; when it has no Volume, nothing is broadcast.
            if (deserialized.getEventedValue(0, RenderingControlVariable.Volume.class) != null) {
                 int percentage = 0;
                 // The extra carries the ChannelVolume's int volume only; the code never checks
                 // which channel it belongs to.
                 percentage = ((ChannelVolume)deserialized.getEventedValue(0, RenderingControlVariable.Volume.class).getValue()).getVolume();
                String txt = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
                 configValueText = (txt + percentage);
               String commands1 = "";
                commands1 = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});

               final Intent timeIntent = new Intent(commands1);
                timeIntent.putExtra(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}), percentage);
                context.sendBroadcast(timeIntent);
                return;
            }
        } catch(final Exception e) {
            // Parse failures are printed, and the event is dropped.
            e.printStackTrace();
        }




    }

}
