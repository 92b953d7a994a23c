/*
 * Public static entry points with no logic of their own. Each method passes its arguments
 * unchanged to c_2 or d_2 and returns the result as is. The class is final and extends d_2.
 */
package app.rx.ops;

import app.rx.ops.c_2;
import app.rx.ops.d_2;

import ll.l_2;
import ll.p_2;

/**
 * Static entry points that forward to the shared implementations.
 */
public final class ResultOps extends d_2 {

	public static el.d_2 composeAndTransform(l_2 function, el.d_2 target) {
		return c_2.a(function, target);
	}

	public static el.d_2 composeAndTransformAll(p_2 function, Object receiver, el.d_2 target) {
		return c_2.b(function, receiver, target);
	}

	public static el.d_2 wrap(el.d_2 target) {
		return c_2.c(target);
	}

	public static Object empty() {
		return d_2.d();
	}

}
