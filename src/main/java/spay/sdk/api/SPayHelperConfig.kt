package spay.sdk.api

/**
 * Конфигурация хелперов SPaySdk
 *
 * @param isEnabled Признак разрешения работы хелперов
 * @param enabledFeatures Разрешенные функции хелперов
 */
data class SPayHelperConfig(
    val isEnabled: Boolean,
    val enabledFeatures: List<String>
)
