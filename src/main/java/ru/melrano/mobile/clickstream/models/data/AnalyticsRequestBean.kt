/*
 * Request body holding string meta and profile maps and an AnalyticsData list. Jackson reads each
 * field through its annotated getter, and each field defaults to an empty collection.
 */
package ru.melrano.mobile.clickstream.models.data

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class AnalyticsRequestBean (
		@get:JsonProperty val meta: Map<String, String> = mapOf(),
		@get:JsonProperty val profile: Map<String, String> = mapOf(),
		@get:JsonProperty val data: List<AnalyticsData> = listOf()
) : Serializable
