/*
 * Room database with a single table of drafts, reached only through the one DAO it declares, which
 * inserts and deletes them.
 */
package com.solbevo.clipindia.data.dbs;

import androidx.room.Dao;
import androidx.room.Database;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.RoomDatabase;

import com.solbevo.clipindia.data.entities.Draft;

/**
 * The app's own database on the device: the drafts.
 */
@Database(entities = Draft.class, version = 1, exportSchema = false)
public abstract class ClientDatabase extends RoomDatabase {

    @Dao
    public interface DraftDao {
        /**
         * Returns the row id Room generates; UploadActivity stores it as the draft's id so a later
         * delete matches the row by its key.
         */
        @Insert
        long insert(Draft draft);

        @Delete
        void delete(Draft draft);
    }

    public abstract DraftDao draftDao();
}
