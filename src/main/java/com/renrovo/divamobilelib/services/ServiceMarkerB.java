/*
 * Declares an empty final public class with no members or behavior.
 */
package com.renrovo.divamobilelib.services;

public final class ServiceMarkerB {}
