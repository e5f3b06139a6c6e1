package reporting;

import android.content.Context;
import android.content.Intent;

import app.codec.StringDecoderHelper;

import app.scheduling.Scheduler;

import app.headers.HeaderValue;

import java.util.Map;

import app.documents.JsonDocument;

import app.progress.ProgressParser;
import app.progress.ProgressTypes;
import app.progress.ProgressValue;

import app.checks.Checks;

import app.records.RequestRecord;

/**
 * Reports changes to player progress into broadcast interfaces.
 */
public class ProgressReporter extends ReporterBase {

    /* Log tag */
    private static final String logTag3 = ProgressReporter.class.getSimpleName();

    // -- Constructor(s) ---------------------------------

    /** Base Constructor */
    public ProgressReporter(final Scheduler scheduler, final Context context) {
        super(scheduler, context);
    }

    @Override
    protected void onSuccess(final RequestRecord item) {

        /* Read the current values */
        final Map reqHeaders = item.getHeaders();

        /* Nothing to do without values or a context for broadcasts */
        if (Checks.isEmpty(reqHeaders)) {
            return;
        }
        if (Checks.isEmpty(context)) {
            return;
        }

        /* Nothing to do without the progress entry */
        String key = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
        if (!reqHeaders.containsKey(key)) {
            return;
        }
        final String rawProgress = (((HeaderValue)reqHeaders.get(StringDecoderHelper.decodeString(new byte[] {}, new byte[] {}))).toString());

        String configValueText = StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
        configValueText += rawProgress;

        try {
            /* Parse current progress and broadcast it */
            final JsonDocument deserialized = new JsonDocument(new ProgressParser(), rawProgress);
            if (deserialized.get(0, ProgressTypes.ProgressField.class) != null) {
                 int percentage = 0;
                 percentage = ((ProgressValue)deserialized.get(0, ProgressTypes.ProgressField.class).getValue()).asInt();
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
            e.printStackTrace();
        }




    }

}
