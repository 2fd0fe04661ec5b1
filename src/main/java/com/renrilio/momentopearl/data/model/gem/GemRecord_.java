/*
 * Describes the GemRecord entity to ObjectBox through static singletons: its class, table name,
 * entity id 2, cursor factory, id getter and eight property descriptors, returned by the interface
 * getters. MyObjectBox registers __INSTANCE, and GemRecordCursor reads the descriptor ids. The
 * positions and property ids here must therefore match the model built in MyObjectBox, where eid
 * is property 8.
 */
package com.renrilio.momentopearl.data.model.gem;

import com.renrilio.momentopearl.data.model.RecordType;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class GemRecord_ implements EntityInfo<GemRecord> {

    public final static Class<GemRecord> __ENTITY_CLASS = GemRecord.class;

    public final static String __DB_NAME = "GemRecord";

    public final static String __ENTITY_NAME = __DB_NAME;

    public final static int __ENTITY_ID = 2;

    public final static CursorFactory<GemRecord> __CURSOR_FACTORY = new GemRecordCursor.Factory();

    final static GemRecordIdGetter __ID_GETTER = new GemRecordIdGetter();

    /**
     * This must be set before the property fields below, which receive it in their constructors,
     * because static fields initialise in text order.
     */
    public final static GemRecord_ __INSTANCE = new GemRecord_();

    // Properties
    public final static io.objectbox.Property<GemRecord> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, String.class, "id");

    /**
     * The value is stored as a String column. The Converter and RecordType arguments let ObjectBox
     * map between the RecordType field and that string, the same mapping GemRecordCursor applies
     * on put.
     */
    public final static io.objectbox.Property<GemRecord> type = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "type", false, "type", Converter.class, RecordType.class);

    public final static io.objectbox.Property<GemRecord> text = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "text");

    public final static io.objectbox.Property<GemRecord> title = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "title");

    public final static io.objectbox.Property<GemRecord> date = new io.objectbox.Property<>(__INSTANCE, 4, 5, Date.class, "date");

    public final static io.objectbox.Property<GemRecord> fileName = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "fileName");

    public final static io.objectbox.Property<GemRecord> isPublic = new io.objectbox.Property<>(__INSTANCE, 6, 7, boolean.class, "isPublic");

    public final static io.objectbox.Property<GemRecord> eid = new io.objectbox.Property<>(__INSTANCE, 7, 8, long.class, "eid", true, "eid");

    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<GemRecord>[] __ALL_PROPERTIES = new io.objectbox.Property[]{id, type, text, title, date, fileName, isPublic, eid};

    /**
     * The object ID is eid, and the id getter below returns getEid(). Every ID the store takes
     * from a GemRecord is therefore the long eid, never the string id.
     */
    public final static io.objectbox.Property<GemRecord> __ID_PROPERTY = eid;

    @Override
    public Class<GemRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<GemRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<GemRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<GemRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<GemRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    final static class GemRecordIdGetter implements IdGetter<GemRecord> {
        @Override
        public long getId(GemRecord object) {
            return object.getEid();
        }
    }
}
