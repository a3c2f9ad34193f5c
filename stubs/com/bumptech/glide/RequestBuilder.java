// Stand-in for Glide's RequestBuilder (Glide is served only as an AAR). into() shows the
// placeholder, reads the bytes off the main thread, decodes them, applies the transformation and
// sets the bitmap on the main thread, unless the view has been given a newer request meanwhile.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<TranscodeType> {

    private static final String TAG = "Glide";
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "glide-load");
        t.setDaemon(true);
        return t;
    });
    /** The latest request per view; touched on the main thread only. */
    private static final Map<ImageView, RequestBuilder<?>> CURRENT = new WeakHashMap<>();

    private final Context context;
    private final Object model;
    private int placeholderId;
    private Transformation<Bitmap> transformation;

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder<TranscodeType> placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    /** Nothing is animated here anyway. */
    public RequestBuilder<TranscodeType> dontAnimate() {
        return this;
    }

    public RequestBuilder<TranscodeType> apply(RequestOptions options) {
        if (options.getTransformation() != null) transformation = options.getTransformation();
        return this;
    }

    /**
     * Unlike Glide, this asserts no main thread, reads the view size now instead of after layout,
     * adds no scale-type crop, downsamples nothing and caches nothing, so each call reads and
     * decodes the whole source again.
     */
    public void into(ImageView view) {
        CURRENT.put(view, this);
        // A resource id is set at once, without the placeholder or any transformation, whereas
        // Glide loads it like other models and applies the transformation.
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
            return;
        }
        if (placeholderId != 0) view.setImageResource(placeholderId);
        if (model == null) return;
        Context app = context.getApplicationContext();
        String source = (String) model;
        int width = view.getWidth();
        int height = view.getHeight();
        Handler main = new Handler(Looper.getMainLooper());
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            try {
                byte[] bytes = read(app, source);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null && transformation != null) {
                    bitmap = transformation.transform(app, bitmap,
                            width > 0 ? width : bitmap.getWidth(), height > 0 ? height : bitmap.getHeight());
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "load failed: " + source, e);
            }
            Bitmap result = bitmap;
            main.post(() -> {
                if (CURRENT.get(view) != this) return;
                CURRENT.remove(view);
                if (result != null) view.setImageBitmap(result);
            });
        });
    }

    private static byte[] read(Context context, String source) throws IOException {
        InputStream in;
        HttpURLConnection connection = null;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
        } else if (source.startsWith("content://") || source.startsWith("android.resource://")) {
            in = context.getContentResolver().openInputStream(Uri.parse(source));
            if (in == null) throw new IOException("no stream");
        } else {
            in = new FileInputStream(source.startsWith("file://") ? Uri.parse(source).getPath() : source);
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
