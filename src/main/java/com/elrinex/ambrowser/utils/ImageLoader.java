package com.elrinex.ambrowser.utils;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.elrinex.ambrowser.BrowserApp;
import com.galdanix.browser.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {
    public void loadFavicon(final ImageView imageView, String str) {
        // URLs longer than 128 characters are not looked up and get the empty icon, like an empty
        // URL.
        if (TextUtils.isEmpty(str) || str.length() > 128) {
            imageView.setImageResource(R.drawable.ic_empty);
        } else {
            IconFetcher.fetchIcon(str, new IconFetcher.IconCallback() {
                @Override // com.elrinex.ambrowser.utils.IconFetcher.IconCallback
                public void onIconFound(String iconUrl) {
                    // A network error arrives here as "", which loadImage treats as empty, leaving
                    // the view unchanged.
                    BrowserApp.getImageLoader().loadImage(imageView, iconUrl);
                }
            });
        }
    }

    public void loadImage(ImageView imageView, String str) {
        if (str == null) {
            imageView.setImageResource(R.drawable.ic_empty);
        } else if (imageView == null || TextUtils.isEmpty(str)) {
        } else {
            // Matching is a case-insensitive substring test anywhere in the string, so
            // /sdcard/http_cache/a.png goes to loadWithPicasso rather than to loadFromFile.
            if (str.toLowerCase().contains("http") || str.toLowerCase().contains("file://") || str.toLowerCase().contains("drawable://") || str.toLowerCase().contains("content://")) {
                loadWithPicasso(imageView, str);
            } else if (str.toLowerCase().contains("assets://")) {
                try {
                    InputStream open = BrowserApp.getAppContext().getAssets().open(str.replace("assets://", ""));
                    imageView.setImageDrawable(Drawable.createFromStream(open, null));
                    open.close();
                } catch (IOException e) {
                }
            } else {
                loadFromFile(imageView, str);
            }
        }
    }

    public void loadDraweeImage(SimpleDraweeView simpleDraweeView, String str) {
        if (str == null) {
            // The res URI carries the drawable's numeric id as its path, which Fresco resolves as
            // an app resource.
            simpleDraweeView.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_empty)).build());
        } else if (simpleDraweeView == null || TextUtils.isEmpty(str)) {
        } else {
            if (str.toLowerCase().contains("http") || str.toLowerCase().contains("file://") || str.toLowerCase().contains("drawable://") || str.toLowerCase().contains("content://")) {
                loadWithFresco(simpleDraweeView, str);
            } else if (str.toLowerCase().contains("assets://")) {
                try {
                    InputStream open = BrowserApp.getAppContext().getAssets().open(str.replace("assets://", ""));
                    simpleDraweeView.setImageDrawable(Drawable.createFromStream(open, null));
                    open.close();
                } catch (IOException e) {
                }
            } else {
                // Strings with no recognised scheme are not loaded on drawee views; the view gets
                // the ic_topsite_new drawable instead.
                showNewTopSiteIcon(simpleDraweeView, str);
            }
        }
    }

    /**
     * A placeholderResId at or below 0 means no placeholder. With an empty URL, the placeholder is
     * set directly as the image resource.
     */
    public static void loadImageWithPlaceholder(ImageView imageView, String str, int placeholderResId) {
        if (imageView != null) {
            if (TextUtils.isEmpty(str)) {
                imageView.setImageResource(placeholderResId);
            } else if (placeholderResId > 0) {
                Picasso.with(BrowserApp.getAppContext()).load(str).placeholder(placeholderResId).into(imageView);
            } else {
                Picasso.with(BrowserApp.getAppContext()).load(str).into(imageView);
            }
        }
    }

    private void loadWithPicasso(ImageView imageView, String str) {
        if (imageView != null) {
            Picasso.with(BrowserApp.getAppContext()).load(str).into(imageView);
        }
    }

    private void loadWithFresco(SimpleDraweeView simpleDraweeView, String str) {
        if (simpleDraweeView != null) {
            ImageRequest request = ImageRequest.fromUri(Uri.parse(str));
            // Passing the old controller lets Fresco reuse it rather than start from a fresh one
            // on each load.
            simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(simpleDraweeView.getController()).build());
        }
    }

    private void loadFromFile(ImageView imageView, String str) {
        if (imageView != null) {
            // str is read as a file path on the device, not as a URI.
            Picasso.with(BrowserApp.getAppContext()).load(new File(str)).into(imageView);
        }
    }

    private void showNewTopSiteIcon(SimpleDraweeView simpleDraweeView, String str) {
        if (simpleDraweeView != null) {
            simpleDraweeView.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_topsite_new)).build());
        }
    }
}
