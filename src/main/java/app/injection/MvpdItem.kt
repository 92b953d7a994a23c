package app.injection

import app.model3.Mvpd

/**
 * A TV provider in the provider list.
 */
data class MvpdItem(val mvpd: Mvpd) : BaseNavigationState()
