package spay.sdk.api

import android.app.Application

/**
 * Слой для конфигурации инициализации SPaySdk
 *
 * @param application [Application]
 * @param enableBnpl Признак разрешения работы с BNPL сценарием
 * @param stage Окружение [SPayStage]
 * @param helperConfig Конфигурация [SPayHelperConfig]
 * @param resultViewNeeded true - при успешном результате показывается вью
 * @param enableLogging Признак разрешения логгирования
 * @param initializationResult Функция обратного вызова для результата инициализации SDK
 */
data class SPaySdkInitConfig(
    val application: Application,
    val enableBnpl: Boolean = false,
    val stage: SPayStage,
    val helperConfig: SPayHelperConfig = SPayHelperConfig(isEnabled = true, enabledFeatures = listOf()),
    val resultViewNeeded: Boolean = true,
    val enableLogging: Boolean = true,
    val initializationResult: (result: InitializationResult) -> Unit
)
