package reporting;

import android.content.Context;

import app.codec.StringDecoderHelper;

import app.scheduling.Scheduler;

import app.tasks.TimedTask;

import app.records.RequestRecord;
import app.records.ResponseRecord;

import app.requests.RequestInfo;

/**
 * Base class for reporters that broadcast received updates through a context.
 */
public abstract class ReporterBase extends TimedTask {

    /* Log tag */
    private static final String logTag = ReporterBase.class.getSimpleName();

    // -- State fields -----------------------------------

    /** Context used to send broadcasts; cleared once completed */
    protected Context context;


    // -- Constructor(s) ---------------------------------

    /** Base Constructor */
    protected ReporterBase(final Scheduler scheduler, final Context context) {
        super(scheduler, 3 * 3600);
        this.context = context;
    }


    // -- Events handling --------------------------------

    @Override
    protected void onStart(final RequestRecord item) {
    }

    @Override
    protected void onProgress(final RequestRecord item, int progress) {
    }

    @Override
    protected void onError(final RequestRecord item, final RequestInfo info,
                           final Exception error, final String reason) {

        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
    }

    @Override
    protected void onCompleted(final RequestRecord item, final ResponseRecord cR,
                               final RequestInfo info) {

        context = null;

        StringDecoderHelper.decodeString(new byte[] {}, new byte[] {});
    }
}
