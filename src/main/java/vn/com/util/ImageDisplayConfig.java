/*
 * Universal Image Loader decoder with BaseImageDecoder's behaviour; the flag turns its logging on.
 */
package vn.com.util;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/**
 * The image loader's decoder.
 */
public class ImageDisplayConfig extends BaseImageDecoder {
    public ImageDisplayConfig(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
