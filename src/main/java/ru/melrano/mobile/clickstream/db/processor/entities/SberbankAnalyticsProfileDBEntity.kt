/*
 * Pairs an integer id with an optional string map sorted by key; the generated copy and toString
 * still cover both fields.
 */
package ru.melrano.mobile.clickstream.db.processor.entities

import java.util.SortedMap

data class SberbankAnalyticsProfileDBEntity(
  var ownId: Int = 0,
  var profileMap: SortedMap<String, String>? = null
) {

  // Equality and hash depend only on the map; ownId is ignored
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as SberbankAnalyticsProfileDBEntity

    if (profileMap != other.profileMap) return false

    return true
  }

  override fun hashCode(): Int {
    // A null map hashes to 0, which matches equals, where two null maps compare equal.
    return profileMap?.hashCode() ?: 0
  }
}
