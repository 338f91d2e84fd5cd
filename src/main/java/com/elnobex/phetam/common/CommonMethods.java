/*
 * Stateless static helpers with no shared state beyond the REQUIRED_SIZE constant. showErrorDialog
 * checks on each call which thread it runs on. decodeFile reads the file twice: first only for its
 * dimensions, which sampleSize turns into a power-of-two scale, then for the pixels.
 */
package com.elnobex.phetam.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.elnobex.phetam.R;

import java.io.File;
import java.text.Normalizer;
import java.util.Locale;

/**
 * Static helpers shared by the screens: network check, error alert, search slugs and image decoding.
 */
public class CommonMethods {

    /** Images are decoded at no less than this size (px) on their smaller side, a power-of-two sample. */
    private static final int REQUIRED_SIZE = 400;

    /** True when the device has a connected network. */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the device is treated as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network also counts as offline.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Shows an alert titled with the app name, the message and an OK button. Callers also raise it from
     * worker threads, so it is always shown on the main thread.
     */
    public static void showErrorDialog(final Context context, final String message) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getResources().getString(R.string.app_name));
                builder.setMessage(message);
                builder.setCancelable(true);
                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        };
        // On the main thread the dialog is built at once; on any other thread it is posted to the
        // main looper and shown after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * Search form of a text: lower case, accents removed, every run of other characters than a-z and 0-9
     * turned into one '-', with no '-' at either end; œ and æ are folded to oe and ae first. "Crème brûlée"
     * gives "creme-brulee", "Bœuf" gives "boeuf".
     */
    public static String slugify(String input) {
        if (input == null) {
            return "";
        }
        // Folded before normalising, because NFD does not split œ and æ into a base letter and a
        // mark, so they would otherwise turn into '-'.
        String folded = input.replace("œ", "oe").replace("Œ", "oe").replace("æ", "ae").replace("Æ", "ae");
        // NFD splits é into e plus a combining accent, which the pattern then removes.
        String noAccents = Normalizer.normalize(folded, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        return noAccents.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", "-")
                .replaceAll("^-+|-+$", "");
    }

    /** Decodes the image file scaled down by a power of two toward REQUIRED_SIZE; null if it cannot. */
    public static Bitmap decodeFile(File f) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // loaded.
        BitmapFactory.decodeFile(f.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
    }

    static int sampleSize(int width, int height) {
        int scale = 1;
        // Halves while both halves stay at least 400. For 1600x1200, the first step gives 800x600
        // at scale 2; the next would give 400x300, which fails on height, so the result is 2. A
        // side under 800 at the start gives 1.
        while (width / 2 >= REQUIRED_SIZE && height / 2 >= REQUIRED_SIZE) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }
        return scale;
    }
}
