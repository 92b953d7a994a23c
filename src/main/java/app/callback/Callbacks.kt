package app.callback

/** A click callback with two values, e.g. the picked plan and whether it is a subscription. */
typealias ClickListener2<A, B, R> = (A, B) -> R

/** A callback with one value. */
typealias Callback<A, R> = (A) -> R
