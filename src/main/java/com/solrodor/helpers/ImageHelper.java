/*
 * Image utilities: look up a drawable id by name through reflection on the app's R.drawable, load
 * a remote image into an ImageView with Picasso, and download a URL synchronously into a Drawable.
 */
package com.solrodor.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.solrodor.walkingchallenge.app.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageHelper {

    public static int getResId(String resourceName) {
        try {
            // The name must match a static field of R.drawable exactly. Any failure, such as an
            // unknown name, is logged and gives -1, which is not a valid resource id.
            Field idField = R.drawable.class.getField(resourceName);
            return idField.getInt(null);
        } catch (Exception e) {
            Log.e(CountryHelper.TAG, "Failure to get drawable id.", e);

            return -1;
        }
    }

    public static void loadImagefromUrl(Context ctx, URL url, ImageView imageView) {
        // Clears the previous image first so a reused ImageView shows nothing stale while Picasso
        // loads.
        imageView.setImageResource(0);
        Picasso.with(ctx).load(url.toString()).into(imageView);
    }

    /**
     * This is blocking network I/O and must run off the main thread. The stream is closed and the
     * connection is disconnected even if decoding throws.
     */
    public static Drawable drawableFromUrl(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.connect();
        Bitmap bitmap;

        try (InputStream stream = connection.getInputStream()) {
            bitmap = BitmapFactory.decodeStream(stream);
        } finally {
            connection.disconnect();
        }
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
