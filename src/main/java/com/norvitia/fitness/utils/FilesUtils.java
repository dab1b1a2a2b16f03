package com.norvitia.fitness.utils;

import android.content.Context;
import android.os.Environment;

import com.norvitia.fitness.models.DatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's Bikeometer folder on external storage, and the database backup kept in it.
 */
public class FilesUtils {
    public static final String DEFAULT_FOLDER_NAME = "Bikeometer";

    public static File getDefaultFolder() {
        return new File(Environment.getExternalStorageDirectory(), DEFAULT_FOLDER_NAME);
    }

    public static void createDefaultFolder() {
        File folder = getDefaultFolder();
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * The helper is closed first, so that every write is in the database file that is copied.
     */
    public static boolean exportDB(Context context) {
        DatabaseHelper.getInstance(context).close();
        try {
            copy(context.getDatabasePath(DatabaseHelper.DATABASE_NAME), new File(getDefaultFolder(), DatabaseHelper.DATABASE_NAME));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The helper is closed before the backup replaces the database file, so the next read opens
     * the restored tracks.
     */
    public static boolean importDB(Context context) {
        DatabaseHelper.getInstance(context).close();
        File database = context.getDatabasePath(DatabaseHelper.DATABASE_NAME);
        try {
            copy(new File(getDefaultFolder(), DatabaseHelper.DATABASE_NAME), database);
            // Journal files of the replaced database would not fit the restored one.
            new File(database.getPath() + "-wal").delete();
            new File(database.getPath() + "-shm").delete();
            new File(database.getPath() + "-journal").delete();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the file over any file at the target. */
    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
        }
    }
}
