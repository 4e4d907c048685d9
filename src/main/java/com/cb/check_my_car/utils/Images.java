/*
 * File helpers for attachments and photos. They pick a target path in the app's folder on external
 * storage, copy picked content there, start the camera into a temp file, shrink images to JPEG and
 * classify paths by extension. Copies share one stream loop that closes both streams and reports
 * success as a boolean; I/O errors become false or null rather than exceptions.
 */
package com.cb.check_my_car.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.cb.check_my_car.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;

public class Images {

    //Cartella dell'app sulla memoria esterna
    private static File getFolder(Context ctx) {
        File folder = new File(Environment.getExternalStorageDirectory(), ctx.getString(R.string.app_name));
        // Creates the folder and any missing parents on every call; nothing changes when it
        // already exists.
        folder.mkdirs();
        return folder;
    }

    //Percorso di destinazione col nome del documento scelto
    public static String getFileName(Context ctx, Uri uri) {
        String name = null;
        // Asks the provider for the document's display name; only the first row is read.
        Cursor c = ctx.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) name = c.getString(0);
            c.close();
        }
        // Without a provider name, the uri's last path segment is used. The result is the app
        // folder plus that name, so two documents with the same name map to the same path.
        if (name == null) name = splitFileName(uri.getLastPathSegment());
        return new File(getFolder(ctx), name).getAbsolutePath();
    }

    private static boolean copy(InputStream in, String dest) {
        // try-with-resources closes the input as well as the output, so callers hand over the
        // stream they opened.
        try (InputStream is = in; OutputStream os = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) os.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveFile(Context ctx, Uri uri, String dest) {
        try {
            // An uri that cannot be opened throws FileNotFoundException, an IOException, and the
            // result is false.
            return copy(ctx.getContentResolver().openInputStream(uri), dest);
        } catch (IOException e) {
            return false;
        }
    }

    //Apre la fotocamera (request code 1), restituisce il percorso del file
    public static String takePicture(Context ctx, Activity activity) {
        try {
            // createTempFile inserts a unique part between prefix and suffix, so each call gets a
            // new, empty file.
            File file = File.createTempFile("IMG_", ".jpg", getFolder(ctx));
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app receives a content uri from the provider registered as the package
            // name plus ".provider", and the write grant lets it fill that file.
            i.putExtra(MediaStore.EXTRA_OUTPUT, GenericFileProvider.getUriForFile(ctx,
                    ctx.getApplicationContext().getPackageName() + ".provider", file));
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(i, 1);
            // The file stays empty until the camera returns; the caller keeps this path to use
            // when the result arrives.
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    //Riduce l'immagine entro maxW x maxH e la salva JPEG
    public static boolean saveImage(Context ctx, String src, String dest, int maxW, int maxH) {
        Bitmap b = BitmapFactory.decodeFile(src);
        if (b == null) return false;
        // The scale never exceeds 1, so small images keep their size. For example, 4000x3000 into
        // 1000x1000 gives min(0.25, 0.333) = 0.25 and a 1000x750 result.
        float s = Math.min(1f, Math.min((float) maxW / b.getWidth(), (float) maxH / b.getHeight()));
        // Each side is at least 1 pixel, since createScaledBitmap rejects zero sizes.
        Bitmap out = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * s)),
                Math.max(1, Math.round(b.getHeight() * s)), true);
        try (OutputStream os = new FileOutputStream(dest)) {
            // The output is JPEG at quality 90 whatever the source type; false if compressing or
            // writing fails.
            return out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return false;
        }
    }

    //Logo per il pdf, copiato una volta nella cache
    public static String saveLogo(Context ctx) {
        File f = new File(ctx.getCacheDir(), "logo.png");
        // The copy runs only while the cached file is missing, so the same path is returned on
        // every later call.
        if (!f.exists()) copy(ctx.getResources().openRawResource(R.drawable.logo), f.getAbsolutePath());
        return f.getAbsolutePath();
    }

    private static boolean hasExtension(String path, String... exts) {
        return Arrays.asList(exts).contains(getExtension(path));
    }

    public static boolean checkImageFile(String path) { return hasExtension(path, "jpg", "jpeg", "png", "gif", "bmp"); }

    public static boolean checkPdfFile(String path) { return hasExtension(path, "pdf"); }

    public static boolean checkDocFile(String path) { return hasExtension(path, "doc", "docx", "odt", "txt", "rtf"); }

    public static String getExtension(String path) {
        String name = splitFileName(path);
        int i = name.lastIndexOf('.');
        // Takes the text after the last dot of the file name, in lowercase: "Photo.JPG" gives
        // "jpg" and a name without a dot gives "". Folder names are cut off first, so a dot in
        // them never counts.
        return i < 0 ? "" : name.substring(i + 1).toLowerCase(Locale.US);
    }

    public static String splitFileName(String path) {
        // With no slash, lastIndexOf gives -1 and the whole string is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
