package vn.com.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {
    /**
     * The placeholder shows while loading, for an empty uri and on failure; images are cached in
     * memory and on disk.
     */
    public static DisplayImageOptions create(int placeholderRes, Context context) {
        // One placeholder for all three states, so a failed image looks the same as one still
        // loading.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
