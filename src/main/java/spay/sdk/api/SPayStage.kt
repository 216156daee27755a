package spay.sdk.api

/**
 * Окружение SPaySdk
 */
enum class SPayStage {
    /**
     * Prod and Sandbox are the only two stages.
     */
    Prod,
    Sandbox
}
