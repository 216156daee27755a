/*
 * Holds one analytics event as immutable strings, most of them nullable, plus a list of key/value
 * properties; Jackson writes each field through its annotated getter, and the class is
 * Java-serializable.
 */
package ru.melrano.mobile.clickstream.models.data

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class AnalyticsData @JvmOverloads constructor(
		@get:JsonProperty val eventCategory: String? = null,
		@get:JsonProperty val eventAction: String = "",
		@get:JsonProperty val eventType: String? = null,
		@get:JsonProperty val value: String? = null,
		@get:JsonProperty val timeStamp: String = "",
		@get:JsonProperty val geoLatitude: String? = null,
		@get:JsonProperty val geoLongitude: String? = null,
		@get:JsonProperty val cellularProvider: String? = null,
		@get:JsonProperty val batteryLevel: String? = null,
		@get:JsonProperty val connectionType: String? = null,
		@get:JsonProperty val internalIP: String? = null,
		@get:JsonProperty val properties: List<AnalyticsProperty>? = null
) : Serializable {

	// Kept outside the constructor, so it takes no part in equals, hashCode, copy or toString
	var syntheticId: Long = 0
}
