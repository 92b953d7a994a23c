package com.renrovo.divamobilelib.utils

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.e0_2

/**
 * Subclasses get BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT fixed here; they pass only a
 * FragmentManager.
 */
abstract class FragmentPagerAdapterBase(fm: FragmentManager): e0_2(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
