package ru.melrano.mobile.clickstream.models.data

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
{
	"key": "parent_screen_id",
	"value": "7"
}

{
	"key": "id_1527083222",
	"value": "5473"
}
 */
data class AnalyticsProperty(
        @get:JsonProperty val key: String,
        @get:JsonProperty val value: String? = ""
        ) : Serializable
