package app.payload

/**
 * The user section of an analytics context: ids, profile, plans and contact details of the
 * signed-in account, in the order AnalyticsModel builds it.
 */
data class AppDetails(
    val clientId: String? = null,
    val userId: String? = null,
    val external: String? = null,
    val segments: String? = null,
    val userType: String? = null,
    val locale: String? = null,
    val usedTrialPeriod: String? = null,
    val profiles: List<PayloadUserProfile>? = null,
    val profile: AppPlanDetails? = null,
    val plans: List<PayloadPlan>? = null,
    val email: String? = null,
    val phone: String? = null,
    val name: String? = null,
    val surname: String? = null,
    val language: String? = null,
    val devicesCount: Int? = null,
    val totalTvCount: Int = 0,
    val optIn: Boolean = false,
    val zuoraId: String? = null,
    val appName: String? = null,
    val appVersion: String? = null,
    val buildNumber: String? = null,
    val deviceModel: String? = null,
    val osVersion: String? = null,
    val planDetails: PlanDetails? = null
) {
    /** The plan summary sent with the user: first plan's name and type, and how many plans. */
    data class PlanDetails(val planName: String? = null, val planType: String? = null, val planCount: Int = 0)
}
