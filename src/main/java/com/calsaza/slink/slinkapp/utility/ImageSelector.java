package com.calsaza.slink.slinkapp.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

/**
 * Picks an image from the gallery and reads the picked image's name and file path.
 */
public class ImageSelector {

    public static final int SELECT_GALLERY = 103;

    public static void selectFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, SELECT_GALLERY);
    }

    /**
     * The picked image's uri as a String, or null when the result holds none.
     */
    public static String onSelectFromGallery(Activity activity, Intent data) {
        return (data == null || data.getData() == null) ? null : data.getData().toString();
    }

    /**
     * The display name from the image's content provider, else the last segment of its path.
     */
    public static String getFileName(Context context, String uri) {
        Uri imageUri = Uri.parse(uri);
        String name = queryColumn(context, imageUri, OpenableColumns.DISPLAY_NAME);
        return name != null ? name : imageUri.getLastPathSegment();
    }

    public static String getFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryColumn(context, uri, MediaStore.Images.Media.DATA);
    }

    /**
     * The first row's value of the column, or null when the provider has no such row or column or
     * refuses the query.
     */
    private static String queryColumn(Context context, Uri uri, String column) {
        String value = null;
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(column);
                if (cursor.moveToFirst() && index >= 0) {
                    value = cursor.getString(index);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
