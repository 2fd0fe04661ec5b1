/*
 * ObjectBox property converter that writes a RecordType as its type string and reads it back
 * through RecordType.from, passing null through both ways.
 */
package com.renrilio.momentopearl.data.model.gem

import com.renrilio.momentopearl.data.model.RecordType

import io.objectbox.converter.PropertyConverter

// Stores RecordType in the database as its string type
internal class Converter : PropertyConverter<RecordType, String> {
    override fun convertToDatabaseValue(entityProperty: RecordType?): String? =
        entityProperty?.type

    override fun convertToEntityProperty(databaseValue: String?): RecordType? =
        databaseValue?.let { RecordType.from(it) }
}
