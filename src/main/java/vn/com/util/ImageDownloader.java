/*
 * Universal Image Loader downloader that keeps BaseImageDownloader's behaviour, built from the
 * given context.
 */
package vn.com.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The image loader's downloader.
 */
public class ImageDownloader extends BaseImageDownloader {
    public ImageDownloader(Context context) {
        super(context);
    }
}
