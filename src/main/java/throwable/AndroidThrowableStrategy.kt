package throwable

import strategy.ThrowableStrategy

/**
 * [ThrowableStrategy] which uses the JDK7 API to suppress exceptions.
 */
internal open class AndroidThrowableStrategy : ThrowableStrategy() {

    /** Is the SDK level unknown or at least the given one? */
    private fun isSdkAtLeast(sdk: Int) = SdkVersionHolder.sdkInt == null || SdkVersionHolder.sdkInt >= sdk

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // An unknown SDK level counts as at least 19, so the platform addSuppressed is used in
        // that case.
        if (isSdkAtLeast(MIN_KITKAT)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    // resolved lazily via reflection
    private object SdkVersionHolder {
        /**
         * Resolved by reflection so this also runs off Android. Any failure, or a non-positive
         * value, leaves sdkInt null.
         */
        val sdkInt = try {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

    companion object {

        private const val MIN_KITKAT = 19
    }

}
