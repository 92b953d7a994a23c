package config

/**
 * Configuration of the app that hosts the player, held by EntitlementManager.
 */
class AppConfiguration {
    companion object {
        val default = AppConfiguration()
    }
}
