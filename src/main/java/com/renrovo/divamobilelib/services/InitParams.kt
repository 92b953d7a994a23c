/*
 * Immutable holder for a single ad collection URL string.
 */
package com.renrovo.divamobilelib.services

data class InitParams(val adCollectionUrl: String)
