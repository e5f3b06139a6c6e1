/*
 * Reduces an ImageView scale type to two cases: the four FIT types and CENTER_INSIDE give
 * FIT_INSIDE, and every other type gives CROP.
 */
package app.image;

import android.widget.ImageView;

public enum ImageScaleType {
    FIT_INSIDE,
    CROP;

    public static ImageScaleType fromImageView(ImageView view) {
        switch (view.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE: {
                return FIT_INSIDE;
            }
        }

        return CROP;
    }
}
