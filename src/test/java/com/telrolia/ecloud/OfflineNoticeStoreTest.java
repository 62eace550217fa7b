/*
 * Builds a version-1 notice database by hand under the app's database file name and drops the
 * cached AppDatabase instance, so that the next repository call opens that file. It then checks,
 * through RecordRepository and NoticeRepository, three things: the old row survives, saving the
 * same work notice a second time leaves one row that is still read, and saving a record with
 * deleted set makes it unfindable. Everything runs in one test method, so each step relies on the
 * rows the previous step left.
 */
package com.telrolia.ecloud;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.telrolia.module_database.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.dao.NoticeRepository;
import app.database.dao.RecordRepository;
import app.database.entity.NoticeGroup;
import app.database.entity.NoticeItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A notice database of the first schema version is brought up to date by the migrations and
 * keeps its rows; saving a fresh copy of a work notice keeps it read; a record saved as deleted
 * is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineNoticeStoreTest {
    /**
     * Robolectric's application, whose getDatabasePath gives the file the hand-made old database
     * is written to.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void oldDatabaseIsMigratedAndKeptInStep() throws Exception {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("ecloud_database.db"), null);
        // This table has only the old columns, with no deleted column. The row is later read back
        // as the current NoticeItem, whose deleted field comes from the migrated table.
        old.execSQL("CREATE TABLE notice (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, orgId TEXT, userId TEXT, recordId TEXT, subject TEXT, content TEXT, senderId TEXT, senderName TEXT, sendTime INTEGER NOT NULL, imagesJson TEXT, needConfirm INTEGER NOT NULL, isRead INTEGER NOT NULL, confirmed INTEGER NOT NULL, readCount INTEGER NOT NULL, allCount INTEGER NOT NULL, lastUpdateTime INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE workbenchmenu (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT)");
        // isRead is 1, so this row is the one findRead counts below; the subject is compared after
        // the migration.
        old.execSQL("INSERT INTO notice (orgId, userId, recordId, subject, sendTime, needConfirm, isRead, confirmed, readCount, allCount, lastUpdateTime) VALUES ('org', 'u1', 'n1', '防汛通知', 1, 0, 1, 0, 3, 5, 1)");
        // Room compares this user_version with its own schema version when it opens the file, so
        // version 1 makes it run the migrations from 1 upward.
        old.setVersion(1);
        old.close();
        // Without clearing the instance, a database already opened in this process would be reused
        // and the hand-made file never migrated.
        AppDatabase.instance = null;

        NoticeItem kept = Async.run(() -> RecordRepository.findOne("org", "u1", "n1"));
        assertEquals("防汛通知", kept.subject);
        assertFalse(kept.deleted);
        // Exactly one read notice: the row inserted with isRead = 1.
        assertEquals(1, Async.run(() -> RecordRepository.findRead("org", "u1")).size());

        NoticeGroup first = group();
        // markRead runs after the save, so the stored work notice is read before the second save.
        Async.run(() -> { NoticeRepository.saveOrUpdate("org", "u1", first); NoticeRepository.markRead("org", "u1"); return null; });
        // A new object with the same org, user and workNoticeId, so the next save must match the
        // existing row rather than insert another.
        NoticeGroup fresh = group();
        Async.run(() -> { NoticeRepository.saveOrUpdate("org", "u1", fresh); return null; });
        // One row means the second save updated the row in place.
        assertEquals(1, Async.run(() -> NoticeRepository.findAllByUser("org", "u1")).size());
        // The read flag set by markRead survives the fresh copy overwriting the row.
        assertTrue(Async.run(() -> NoticeRepository.findByKey("org", "u1", "w1")).isRead);

        // Setting deleted and saving through saveOrUpdate is how a record is removed; findOne then
        // returns null.
        kept.deleted = true;
        Async.run(() -> { RecordRepository.saveOrUpdate("org", "u1", kept); return null; });
        assertNull(Async.run(() -> RecordRepository.findOne("org", "u1", "n1")));
    }

    /**
     * Keys match the "org", "u1" and "w1" the repository calls pass, so both saves address the
     * same stored notice.
     */
    private static NoticeGroup group() {
        NoticeGroup g = new NoticeGroup();
        g.sysId = "org";
        g.userId = "u1";
        g.workNoticeId = "w1";
        g.title = "巡查任务";
        g.createdTime = 1;
        return g;
    }
}
