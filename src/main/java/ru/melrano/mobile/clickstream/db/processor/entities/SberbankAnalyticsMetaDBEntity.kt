/*
 * Holds a stored metadata record: an id plus a key-sorted string map. Equality is overridden so
 * that it compares the maps only.
 */
package ru.melrano.mobile.clickstream.db.processor.entities

import java.util.SortedMap

data class SberbankAnalyticsMetaDBEntity(
        var ownId: Int = 0,
        var metaMap: SortedMap<String, String>? = null
) {

    // Equality and hash depend only on the map; ownId is ignored
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SberbankAnalyticsMetaDBEntity

        if (metaMap != other.metaMap) return false

        return true
    }

    override fun hashCode(): Int {
        // A null map hashes to 0, which matches equals, where two entities with null maps compare
        // equal.
        return metaMap?.hashCode() ?: 0
    }

}
