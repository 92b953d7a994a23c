/*
 * Uses the same widget host as the landscape view, but shows it only while the activity service
 * reports portrait orientation.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import com.renrovo.divaandroidlib.services.ActivityService

class MelmeTixWidgetsPortrait @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MelmeTixWidgetsLandscape(context, attrs) {

    override val orientationIsOk: Boolean get() = engine?.activityService()?.currentOrientation() == ActivityService.Orientation.PORTRAIT

}
