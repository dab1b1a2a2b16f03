package com.norvitia.fitness.utils;

import android.content.Context;
import android.os.Environment;

import com.norvitia.fitness.models.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
            Files.copy(context.getDatabasePath(DatabaseHelper.DATABASE_NAME).toPath(),
                    new File(getDefaultFolder(), DatabaseHelper.DATABASE_NAME).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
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
            Files.copy(new File(getDefaultFolder(), DatabaseHelper.DATABASE_NAME).toPath(), database.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            // Journal files of the replaced database would not fit the restored one.
            new File(database.getPath() + "-wal").delete();
            new File(database.getPath() + "-shm").delete();
            new File(database.getPath() + "-journal").delete();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
