package app.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorralin.plus.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * The app's Universal Image Loader set-up: the loader configuration every screen initialises the loader with, and
 * the display options of its pictures.
 */
public class AppConfig {

    /** ROUNDED: an icon with rounded corners; COVER: a cover filling its view, rounded; THUMBNAIL: a small picture. */
    public enum ImageStyle {
        ROUNDED,
        THUMBNAIL,
        COVER
    }

    public enum Placeholder {
        LOGO
    }

    public static ImageLoaderConfiguration createLoaderConfig(Context context) {
        return new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultImageOptions())
                .build();
    }

    public static DisplayImageOptions defaultImageOptions() {
        return baseOptions().build();
    }

    public static DisplayImageOptions createOptions(ImageStyle style, int cornerRadius) {
        DisplayImageOptions.Builder builder = baseOptions();
        if (style == ImageStyle.THUMBNAIL) {
            builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2);
        } else {
            if (style == ImageStyle.COVER) {
                builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
            }
            builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
        }
        return builder.build();
    }

    /** Shows the placeholder while the picture loads, and instead of a missing or broken one. */
    public static DisplayImageOptions displayOptions(Placeholder placeholder) {
        return baseOptions()
                .showImageOnLoading(R.drawable.logo_soniceplus)
                .showImageForEmptyUri(R.drawable.logo_soniceplus)
                .showImageOnFail(R.drawable.logo_soniceplus)
                .build();
    }

    private static DisplayImageOptions.Builder baseOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
