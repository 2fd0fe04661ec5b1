/*
 * Writes BibleAudioEntry objects to their table inside a transaction. put() reads each field,
 * skips a null path by passing property id 0, sends every value in one native call, and copies the
 * returned object id back onto the entity. BibleAudioEntry_ hands out the nested Factory so that
 * ObjectBox can create one cursor per transaction.
 */
package com.renrilio.momentopearl.data.model.bible;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "BibleAudioEntry".
 */
@SuppressWarnings("unused")
public final class BibleAudioEntryCursor extends Cursor<BibleAudioEntry> {
    private static final BibleAudioEntry_.BibleAudioEntryIdGetter ID_GETTER = BibleAudioEntry_.__ID_GETTER;

    private final static int __ID_path = BibleAudioEntry_.path.id;
    private final static int __ID_duration = BibleAudioEntry_.duration.id;
    private final static int __ID_played = BibleAudioEntry_.played.id;

    @SuppressWarnings("unused")
    public BibleAudioEntryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BibleAudioEntry_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(BibleAudioEntry entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database table and also fills any IDs (e.g. relations) or the object ID for new objects.
     */
    @SuppressWarnings("unchecked")
    @Override
    public long put(BibleAudioEntry entity) {
        String pathString = entity.getPath();
        int __id1 = pathString != null ? __ID_path : 0;

        // A single call carries every property, so it sets both the FIRST and COMPLETE flags.
        // Unused slots are padded with id 0 and empty values, and entity.getId() is the key the
        // row is stored under.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE | PUT_FLAG_FIRST, __id1, pathString, 0, null, 0, null, 0, null, __ID_duration, entity
                .getDuration(), __ID_played, entity.getPlayed(), 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);

        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<BibleAudioEntry> {
        @Override
        public Cursor<BibleAudioEntry> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new BibleAudioEntryCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
