// Stand-in for Advanced Luban's me.shaohui.advancedluban.Luban (the library can't be had here).
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses image files into the cache dir: scaled down to the maximum width, re-encoded as JPEG
 * at falling quality until the file fits the maximum size. Runs on a worker thread; the listener
 * hears onStart at once and onSuccess (files in the given order) or onError on the main thread.
 */
public class Luban {

    private final Context context;
    private final List<File> files;
    private int maxSizeKb = 0;
    private int maxWidth = 0;

    private Luban(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, files);
    }

    public Luban setMaxSize(int kb) {
        this.maxSizeKb = kb;
        return this;
    }

    public Luban setMaxWidth(int px) {
        this.maxWidth = px;
        return this;
    }

    /** Only the custom gear (4), which keeps to the maximum size and width, is offered. */
    public Luban putGear(int gear) {
        return this;
    }

    public void launch(final OnMultiCompressListener listener) {
        listener.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<File> out = new ArrayList<File>();
                    for (File f : files) {
                        out.add(compressOne(f));
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(out);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private File compressOne(File file) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        opts.inSampleSize = 1;
        while (maxWidth > 0 && opts.outWidth / (opts.inSampleSize * 2) >= maxWidth) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            int h = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, h, true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (maxSizeKb > 0 && bytes.size() > maxSizeKb * 1024 && quality > 0);
        File dir = new File(context.getCacheDir(), "luban");
        dir.mkdirs();
        File out = new File(dir, System.nanoTime() + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bytes.writeTo(fos);
        } finally {
            fos.close();
        }
        return out;
    }
}
