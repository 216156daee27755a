/*
 * Either the single Success object or a ConfigError whose message may be null.
 */
package spay.sdk.api

/**
 * Результат инициализации SPaySdk
 */
sealed class InitializationResult {
    object Success : InitializationResult()
    data class ConfigError(val message: String?) : InitializationResult()
}
