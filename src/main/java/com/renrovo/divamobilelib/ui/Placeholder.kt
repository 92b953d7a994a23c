/*
 * Declares an empty class that has no members, state or behavior.
 */
package com.renrovo.divamobilelib.ui

class Placeholder
