/*
 * Stand-in for MD360Player4Android's MD360Director (com.asha.vrlib, not served): the camera of the
 * VR view, reduced to the pitch that the player's PitchDirectoryFactory sets. Called members only.
 */
package com.asha.vrlib;

public class MD360Director {
    private final float pitch;

    private MD360Director(float pitch) {
        this.pitch = pitch;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private float pitch;

        public Builder setPitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public MD360Director build() {
            return new MD360Director(pitch);
        }
    }
}
