package reflect

/**
 * Represents a function.
 */
interface FunctionLike<out R> : Callable<R>, Function<R> {
    /**
     * Function modifier flags, in addition to those inherited from Callable.
     */
    val isExternal: Boolean
    val isInfix: Boolean
    val isInline: Boolean
    val isOperator: Boolean
    override val isSuspend: Boolean
}
