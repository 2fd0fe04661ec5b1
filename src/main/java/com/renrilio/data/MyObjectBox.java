/*
 * Sets up the ObjectBox store for two entities, audio entries and gem records. builder() passes
 * the model bytes from getModel() to a BoxStoreBuilder and then registers each entity's metadata
 * instance, so the model and the registered EntityInfo classes must describe the same entities,
 * ids and property ids. getModel() calls one helper per entity, and each helper opens its entity,
 * adds its properties as id and uid pairs, and closes it with entityDone() before the next begins.
 */
package com.renrilio.data;

import com.renrilio.momentopearl.data.model.bible.BibleAudioEntry_;
import com.renrilio.momentopearl.data.model.gem.GemRecord_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(BibleAudioEntry_.__INSTANCE);
        builder.entity(GemRecord_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity pair repeats GemRecord's own pair below, 2 being the highest entity id
        // in use; the last index pair repeats the index on the audio path property, and the zero
        // relation pair matches the absence of relations in both entities.
        modelBuilder.lastEntityId(
                2,
                3869162998407552724L);
        modelBuilder.lastIndexId(
                1,
                5237038547532705019L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityBibleAudioEntry(modelBuilder);
        buildEntityGemRecord(modelBuilder);
        return modelBuilder.build();
    }

    // Property types and flags are the raw ObjectBox model values
    private static void buildEntityBibleAudioEntry(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder tableBuilder = modelBuilder.entity(BibleAudioEntry_.__ENTITY_NAME);
        // Entity id 1 must equal BibleAudioEntry_.__ENTITY_ID, and lastPropertyId repeats the
        // highest property pair, here the id property at 4.
        tableBuilder.id(
                1, 1029721934498150930L)
                .lastPropertyId(
                        4, 6698513993570868080L);
        // The path index uses the same pair, 1 and its uid, that getModel() records as the last
        // index id.
        tableBuilder.property(
                "path", 9)
                .id(
                        1, 3728017256040487765L)
                .flags(2048)
                .indexId(
                        1, 5237038547532705019L);
        tableBuilder.property(
                "duration", 5)
                .id(
                        2, 1303054613720502648L);
        tableBuilder.property(
                "played", 5)
                .id(
                        3, 449808833555370143L);
        tableBuilder.property(
                "id", 6)
                .id(
                        4, 6698513993570868080L)
                .flags(1);
        tableBuilder.entityDone();
    }

    private static void buildEntityGemRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder tableBuilder = modelBuilder.entity(GemRecord_.__ENTITY_NAME);
        // The "id" property of this entity holds a string and is not the object key; the key is
        // eid, property 8, which lastPropertyId repeats and GemRecord_ marks as the ID property.
        tableBuilder.id(
                2, 3869162998407552724L)
                .lastPropertyId(
                        8, 1086914072032691633L);
        tableBuilder.property(
                "id", 9)
                .id(
                        1, 5199641546301876996L);
        tableBuilder.property(
                "type", 9)
                .id(
                        2, 7792378943983115712L)
                .flags(2);
        tableBuilder.property(
                "text", 9)
                .id(
                        3, 784586972160095940L);
        tableBuilder.property(
                "title", 9)
                .id(
                        4, 1884037898454248275L);
        tableBuilder.property(
                "date", 10)
                .id(
                        5, 2520971389770093890L);
        tableBuilder.property(
                "fileName", 9)
                .id(
                        6, 2559190650911570673L);
        tableBuilder.property(
                "isPublic", 1)
                .id(
                        7, 6821633819869752698L);
        tableBuilder.property(
                "eid", 6)
                .id(
                        8, 1086914072032691633L)
                .flags(1);
        tableBuilder.entityDone();
    }
}
