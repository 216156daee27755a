/*
 * Holds one analytics event record with its ids, sending flag, device and network readings and
 * extra properties sorted by key; every field has a default, so an empty instance can be filled in
 * later.
 */
package ru.melrano.mobile.clickstream.db.processor.entities

import java.util.SortedMap

/**
 * As a data class, equality and hashing compare every field, including ownId and the mutable
 * properties map.
 */
data class SberbankAnalyticsDataDBEntity(
    var ownId: Long = 0,
    var metaId: Int = 0,
    var profileId: Int = 0,
    var isSending: Boolean = false,
    var eventCategory: String? = null,
    var eventAction: String = "",
    var eventType: String? = null,
    var value: String? = null,
    var timeStamp: String = "",
    var geoLatitude: String? = null,
    var geoLongitude: String? = null,
    var cellularProvider: String? = null,
    var batteryLevel: String? = null,
    var connectionType: String? = null,
    var internalIP: String? = null,
    var propertiesMap: SortedMap<String, String>? = null
)
