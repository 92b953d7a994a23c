package app.resource

import app.auth.azure.AzureAuthenticationHelper

/**
 * Callbacks for the details layout
 */
interface DetailsCallback {

    /**
     * Expand or contract the details layout
     *
     * @param expanded whether to expand (true) or contract (false)
     */
    fun setExpanded(expanded: Boolean)

    /**
     * Set the focused action
     *
     * @param action the action to focus
     */
    fun select(action: AzureAuthenticationHelper.AzureAction?)

    /**
     * Reset the details layout
     */
    fun reset()
}
