/*
 * Room database holding the downloads table, kept as one process-wide instance that is built
 * lazily from the application context. Three manual migrations each add one integer column with
 * default 0, so databases at versions 1 to 3 reach version 4 without losing rows.
 */
package axis.android.sdk.downloads.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.download.db.DownloadDao;

public abstract class DownloadDatabase extends RoomDatabase {

    private static DownloadDatabase instance;

    public abstract DownloadDao downloadDao();

    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE downloads "
                               + "ADD COLUMN resume_point INTEGER NOT NULL DEFAULT 0");
        }
    };

    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE downloads "
                               + "ADD COLUMN Kids INTEGER NOT NULL DEFAULT 0");
        }
    };

    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE downloads "
                               + "ADD COLUMN is_renewed INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static DownloadDatabase buildDatabase(Context applicationContext) {
        // Registering migrations in two calls has the same effect as one call; Room chains 1→2→3→4
        // as needed for the stored version.
        return Room.databaseBuilder(applicationContext, DownloadDatabase.class, "tod-downloads-db")
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .build();
    }

    /**
     * Locking on the class ensures only one instance is built. Using the application context keeps
     * the singleton from holding an activity.
     */
    public static DownloadDatabase getInstance(final Context context) {
        synchronized (DownloadDatabase.class) {
            if (instance == null) {
                instance = buildDatabase(context.getApplicationContext());
            }
        }
        return instance;
    }

}
