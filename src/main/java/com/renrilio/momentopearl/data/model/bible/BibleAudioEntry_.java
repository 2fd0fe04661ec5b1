/*
 * Describes the BibleAudioEntry entity to ObjectBox through static singletons: its class, table
 * name, entity id 1, cursor factory, id getter and four property descriptors, all returned by the
 * interface getters. MyObjectBox registers __INSTANCE, and BibleAudioEntryCursor reads its
 * property ids from these descriptors, so the ids here must stay in step with the model built in
 * MyObjectBox.
 */
package com.renrilio.momentopearl.data.model.bible;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BibleAudioEntry_ implements EntityInfo<BibleAudioEntry> {

    public final static Class<BibleAudioEntry> __ENTITY_CLASS = BibleAudioEntry.class;

    public final static String __DB_NAME = "BibleAudioEntry";

    public final static String __ENTITY_NAME = __DB_NAME;

    public final static int __ENTITY_ID = 1;

    public final static CursorFactory<BibleAudioEntry> __CURSOR_FACTORY = new BibleAudioEntryCursor.Factory();

    final static BibleAudioEntryIdGetter __ID_GETTER = new BibleAudioEntryIdGetter();

    /**
     * This must be initialised before the property fields, which pass it to their constructors.
     * Static fields run in text order, so moving it below them would hand them null.
     */
    public final static BibleAudioEntry_ __INSTANCE = new BibleAudioEntry_();

    // Properties
    public final static io.objectbox.Property<BibleAudioEntry> path = new io.objectbox.Property<>(__INSTANCE, 0, 1, String.class, "path");

    public final static io.objectbox.Property<BibleAudioEntry> duration = new io.objectbox.Property<>(__INSTANCE, 1, 2, int.class, "duration");

    public final static io.objectbox.Property<BibleAudioEntry> played = new io.objectbox.Property<>(__INSTANCE, 2, 3, int.class, "played");

    /**
     * Each descriptor takes its position in __ALL_PROPERTIES followed by its model property id.
     * For id these are 3 and 4, and the true argument marks it as the ID property that
     * __ID_PROPERTY repeats.
     */
    public final static io.objectbox.Property<BibleAudioEntry> id = new io.objectbox.Property<>(__INSTANCE, 3, 4, long.class, "id", true, "id");

    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<BibleAudioEntry>[] __ALL_PROPERTIES = new io.objectbox.Property[]{path, duration, played, id};

    public final static io.objectbox.Property<BibleAudioEntry> __ID_PROPERTY = id;

    @Override
    public Class<BibleAudioEntry> getEntityClass() {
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
    public CursorFactory<BibleAudioEntry> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<BibleAudioEntry> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<BibleAudioEntry>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<BibleAudioEntry> getIdProperty() {
        return __ID_PROPERTY;
    }

    final static class BibleAudioEntryIdGetter implements IdGetter<BibleAudioEntry> {
        @Override
        public long getId(BibleAudioEntry object) {
            // The key ObjectBox reads for an entry is the long returned by getId(), the same value
            // that put() writes back with setId().
            return object.getId();
        }
    }
}
