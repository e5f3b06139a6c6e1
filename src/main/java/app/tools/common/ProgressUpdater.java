/*
 * Runnable that sets the progress bar in the holder's activity from a 0 to 1 fraction.
 */
package app.tools.common;

import androidx.core.widget.ContentLoadingProgressBar;

import com.dorralin.plus.R;

public final class ProgressUpdater implements Runnable {
    public final ProgressHolder holder;
    public final float progress;

    public ProgressUpdater(ProgressHolder holder, float progress) {
        this.holder = holder;
        this.progress = progress;
    }

    @Override
    public final void run() {
        ContentLoadingProgressBar progressBar = holder.activity.findViewById(R.id.progress_bar);
        // The cast truncates, so 0.456 gives 45 and 1.0 gives 100.
        progressBar.setProgress((int) (100 * progress));
    }
}
