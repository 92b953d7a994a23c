/*
 * Runs each submitted runnable at once on the calling thread, with no queue or thread switch.
 */
package app.tasks

import java.util.concurrent.Executor

internal object DirectExecutor : Executor {
    override fun execute(runnable: Runnable) {
        runnable.run()
    }
}
