/*
 * Maps each image URL to a fixed file name in an "images" folder and downloads into it on a cache
 * miss. The same URL is fetched only once, and later calls only check the file.
 */
package com.elnobex.phetam.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps copies of server images on the device storage (the app's folder of the external storage, or
 * its internal files when there is none), so screens can show them without the network.
 */
public class SaveBitMapToSDCard {

    private final Context context;

    public SaveBitMapToSDCard(Context context) {
        this.context = context;
    }

    /**
     * Downloads the image at url (through the phetam.server setting, see Jsonfunctions) unless a copy is
     * already stored, and returns the stored file's path. Runs on the calling thread, so call it off the
     * main thread. Returns "" when the image cannot be fetched.
     */
    public String Download(String url) {
        // A stored file counts as cached only when it is non-empty. url must not be null, since
        // fileName trims it.
        File file = new File(imageDir(), fileName(url));
        if (file.isFile() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        // The download is written to a ".part" file and renamed only when complete. An interrupted
        // download therefore never leaves a partial file that the check above would take for a
        // cached one.
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Jsonfunctions.serverURL(url.trim())).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + connection.getURL());
            }
            InputStream is = connection.getInputStream();
            OutputStream os = new FileOutputStream(part);
            try {
                byte[] chunk = new byte[8192];
                int n;
                while ((n = is.read(chunk)) != -1) {
                    os.write(chunk, 0, n);
                }
            } finally {
                os.close();
                is.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("Cannot store " + file);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            part.delete();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private File imageDir() {
        // getExternalFilesDir returns null when external storage is unavailable. If the folder
        // cannot be made, opening the file throws IOException and Download returns "".
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "images");
        dir.mkdirs();
        return dir;
    }

    /** One file per URL: the URL's hash, then its last path segment for readability. */
    private static String fileName(String url) {
        // The query is dropped from the readable part but not from the hash, so URLs that differ
        // only in their query get separate files. For example, "photo 1.jpg?v=2" becomes the hex
        // hash, then "_", then "photo_1.jpg".
        String name = url.trim();
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        return Integer.toHexString(url.trim().hashCode()) + "_" + name;
    }
}
