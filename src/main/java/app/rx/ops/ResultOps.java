package app.rx.ops;

import app.rx.ops.c_2;
import app.rx.ops.d_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Static entry points that forward to the shared implementations.
 */
public final class ResultOps extends d_2 {

	/**
	 * Each method here only forwards its arguments, in the same order, to c_2 or d_2.
	 */
	public static kotlin.coroutines.Continuation composeAndTransform(Function1 function, kotlin.coroutines.Continuation target) {
		return c_2.a(function, target);
	}

	public static kotlin.coroutines.Continuation composeAndTransformAll(Function2 function, Object receiver, kotlin.coroutines.Continuation target) {
		return c_2.b(function, receiver, target);
	}

	public static kotlin.coroutines.Continuation wrap(kotlin.coroutines.Continuation target) {
		return c_2.c(target);
	}

	public static Object empty() {
		return d_2.d();
	}

}
