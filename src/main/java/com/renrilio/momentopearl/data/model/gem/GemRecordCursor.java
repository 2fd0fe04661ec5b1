/*
 * Writes GemRecord objects to their table. put() gathers the fields, turns a non-null RecordType
 * into a string with the Converter, stores the date as epoch milliseconds and the public flag as 1
 * or 0, and sends the values in two native calls. The second call returns the object id, which is
 * written back into eid. GemRecord_ hands out the nested Factory so that ObjectBox can create one
 * cursor per transaction.
 */
package com.renrilio.momentopearl.data.model.gem;

import com.renrilio.momentopearl.data.model.RecordType;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor for entity "GemRecord".
 */
@SuppressWarnings("unused")
public final class GemRecordCursor extends Cursor<GemRecord> {
    private static final GemRecord_.GemRecordIdGetter ID_GETTER = GemRecord_.__ID_GETTER;

    private final static int __ID_id = GemRecord_.id.id;
    private final static int __ID_type = GemRecord_.type.id;
    private final static int __ID_text = GemRecord_.text.id;
    private final static int __ID_title = GemRecord_.title.id;
    private final static int __ID_date = GemRecord_.date.id;
    private final static int __ID_fileName = GemRecord_.fileName.id;
    private final static int __ID_isPublic = GemRecord_.isPublic.id;

    /**
     * Each cursor has its own converter, used only in put() to map a RecordType to its stored
     * string.
     */
    private final Converter typeConverter = new Converter();

    @SuppressWarnings("unused")
    public GemRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, GemRecord_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(GemRecord entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database table and also fills any IDs (e.g. relations) or the object ID for new objects.
     */
    @SuppressWarnings("unchecked")
    @Override
    public long put(GemRecord entity) {
        String id = entity.getId();
        int __id1 = id != null ? __ID_id : 0;
        RecordType recordType = entity.getType();
        int __id2 = recordType != null ? __ID_type : 0;
        // The converter runs only when a type is set. A null type keeps property id 0, so the slot
        // is skipped and no string is stored.
        String type = __id2 != 0 ? typeConverter.convertToDatabaseValue(recordType) : null;
        String text = entity.getText();
        int __id3 = text != null ? __ID_text : 0;
        String title = entity.getTitle();
        int __id4 = title != null ? __ID_title : 0;
        // This first call is flagged FIRST with key 0 and carries only the four string properties.
        // The row is finished by the COMPLETE call below, which supplies the real key.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, id, __id2, type, __id3, text, __id4, title);

        String fileName = entity.getFileName();
        int __id6 = fileName != null ? __ID_fileName : 0;
        Date date = entity.getDate();
        int __id5 = date != null ? __ID_date : 0;

        // The key here is eid, not the string id. A date 1000 ms after the epoch is sent as 1000,
        // and a null date sends property id 0 and value 0.
        long __assignedId = collect313311(cursor, entity.getEid(), PUT_FLAG_COMPLETE, __id6, fileName, 0, null, 0, null, 0, null, __id5, __id5 != 0 ? date.getTime() : 0L, __ID_isPublic, entity
                .isPublic() ? 1L : 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);

        entity.setEid(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<GemRecord> {
        @Override
        public Cursor<GemRecord> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new GemRecordCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
