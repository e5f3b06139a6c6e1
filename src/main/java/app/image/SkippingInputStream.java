package app.image;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Implementation of {@link FilterInputStream} that skips the requested number of bytes. */
public class SkippingInputStream extends FilterInputStream {
    public SkippingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long totalSkipped = 0;
        while (totalSkipped < n) {
            long skipped = in.skip(n - totalSkipped);
            if (skipped == 0) {
                int b = read();
                if (b < 0) {
                    break; // we reached EOF
                } else {
                    skipped = 1; // we read one byte
                }
            }

            totalSkipped += skipped;
        }

        return totalSkipped;
    }
}
