package reflect

/**
 * Represents a callable entity.
 */
interface Callable<out R> : Element {

    /**
     * Calls this callable with the specified [args] as arguments and returns the result.
     */
    fun call(vararg args: Any?): R

    /**
     * Calls this callable with the specified arguments and returns the result.
     * The arguments are mapped to the parameters of the callable.
     */
    fun callBy(args: Map<Any, Any?>): R

    /**
     * The name of this callable.
     */
    val name: String

    /**
     * The parameters required to make a call to this callable.
     */
    val parameters: List<Any>

    /**
     * The return type of this callable.
     */
    val returnType: Type

    /**
     * The type parameters of this callable.
     */
    val typeParameters: List<Any>

    /**
     * The visibility of this callable.
     */
    val visibility: Visibility?

    /**
     * `true` if this callable is abstract, otherwise `false`.
     */
    val isAbstract: Boolean

    /**
     * `true` if this callable is final, otherwise `false`.
     */
    val isFinal: Boolean

    /**
     * `true` if this callable is open, otherwise `false`.
     */
    val isOpen: Boolean

    /**
     * `true` if this callable is a `suspend` function, otherwise `false`.
     */
    val isSuspend: Boolean
}
