/*
 * Base for pager adapters that always passes BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
 * page being shown is resumed.
 */
package com.renrovo.divamobilelib.utils

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
abstract class FragmentPagerAdapterBase(fm: FragmentManager): FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
