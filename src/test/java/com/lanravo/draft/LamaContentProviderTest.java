/*
 * Registers LamaContentProvider under DBConstantInfo.author and drives it only through
 * ContentResolver calls on DBConstantInfo.uri. The single test inserts drafts for two uids,
 * queries by uid, and updates and deletes by the id column. It ends by checking that only the
 * other user's draft is left.
 */
package com.lanravo.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.lanravo.base.db.DBConstantInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Drafts box: drafts are kept, listed, edited and deleted in the local database through the provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LamaContentProviderTest {

    @Test
    public void draftIsSavedListedEditedAndDeleted() {
        // Creates the provider and registers it for the authority, so resolver calls reach it.
        Robolectric.setupContentProvider(LamaContentProvider.class, DBConstantInfo.author);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        ContentValues draft = new ContentValues();
        draft.put("uid", "42");
        draft.put("title", "first try");
        draft.put("content", "text");
        draft.put("type", "1");
        draft.put("time", "1700000000");
        resolver.insert(DBConstantInfo.uri, draft);
        // The copy differs from the first draft only in uid.
        ContentValues other = new ContentValues(draft);
        other.put("uid", "7");
        resolver.insert(DBConstantInfo.uri, other);

        // The selection argument fills the ? placeholder, so uid 42 matches only the first insert.
        Cursor mine = resolver.query(DBConstantInfo.uri, new String[] {"id", "title"}, "uid=?", new String[] {"42"}, null);
        assertEquals(1, mine.getCount());
        assertTrue(mine.moveToFirst());
        // The id is read as a string and reused as the selection argument for the update and the
        // delete.
        String id = mine.getString(0);
        assertEquals("first try", mine.getString(1));
        mine.close();

        ContentValues edit = new ContentValues();
        edit.put("title", "second try");
        // update returns the count of rows changed, so 1 shows the id matches exactly one draft.
        assertEquals(1, resolver.update(DBConstantInfo.uri, edit, "id=?", new String[] {id}));
        Cursor edited = resolver.query(DBConstantInfo.uri, new String[] {"title"}, "id=?", new String[] {id}, null);
        assertTrue(edited.moveToFirst());
        assertEquals("second try", edited.getString(0));
        edited.close();

        assertEquals(1, resolver.delete(DBConstantInfo.uri, "id=?", new String[] {id}));
        // A null selection lists every draft.
        Cursor left = resolver.query(DBConstantInfo.uri, new String[] {"uid"}, null, null, null);
        assertTrue(left.moveToFirst());
        assertEquals("7", left.getString(0));
        // moveToNext failing proves that only one row is left.
        assertFalse(left.moveToNext());
        left.close();
    }
}
