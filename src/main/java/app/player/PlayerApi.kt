/*
 * Connects a player with the code around it: listeners added or removed through the ItemSink
 * methods are held in a public observable list, and each command given to sendCommand is
 * dispatched to the callback set by subscribeCommands.
 */
package app.player

import com.renrovo.divacorelib.api.common.ApiState
import com.renrovo.divacorelib.api.common.CallbackHolder
import com.renrovo.divacorelib.api.common.DivaApiBase
import com.renrovo.divacorelib.utils.ItemSink
import com.renrovo.divacorelib.utils.ObservableList

import kotlinx.coroutines.CoroutineScope
class PlayerApi(scope: CoroutineScope) : DivaApiBase(scope, "PlayerApi", ApiState.READY), ItemSink<PlayerListener> {
    val listeners = ObservableList<PlayerListener>()
    private val commands = CallbackHolder<PlayerCommand>()

    /**
     * Drops the listeners and the command callback before the base class disposes itself.
     */
    override fun dispose() {
        clear()
        commands.clear()
        super.dispose()
    }

    override fun clear() {
        listeners.clear()
    }

    fun subscribeCommands(callback: (PlayerCommand) -> Unit){
        commands.setCallback(callback)
    }

    override fun add(item: PlayerListener) {
        listeners.add(item)
    }

    fun sendCommand(command: PlayerCommand){
        commands.dispatch(command)
    }

    override fun remove(item: PlayerListener) {
        listeners.remove(item)
    }
}
