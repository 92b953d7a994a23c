/*
 * Stand-in for MD360Player4Android's MD360DirectorFactory (com.asha.vrlib, not served): makes the
 * camera for each eye of the VR view. Called members only.
 */
package com.asha.vrlib;

public abstract class MD360DirectorFactory {
    public abstract MD360Director createDirector(int index);
}
