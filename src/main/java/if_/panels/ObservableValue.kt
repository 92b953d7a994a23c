/*
 * Wraps a value and notifies listeners around each real change: setValue goes through updateValue,
 * which calls onValueChanging while the old value is still current, stores the new value, then
 * calls onValueChanged. Listeners are called in registration order.
 */
package if_.panels

class ObservableValue<T>(value: T) {
    private val listeners: MutableList<ValueListener<T>> = mutableListOf()

    private var currentValue: T = value

    val value: T
        get() = currentValue

    fun dispose() {
        clearListeners()
    }

    private fun notifyValueChanging(oldValue: T, newValue: T) {
        listeners.forEach { it.onValueChanging(oldValue, newValue) }
    }

    private fun notifyValueChanged(oldValue: T, newValue: T) {
        listeners.forEach { it.onValueChanged(oldValue, newValue) }
    }

    private fun updateValue(newValue: T) {
        // Values equal by equals are ignored, so setting the same value fires no callbacks.
        if (currentValue != newValue) {
            val oldValue = currentValue
            notifyValueChanging(oldValue, newValue)
            currentValue = newValue
            notifyValueChanged(oldValue, newValue)
        }
    }

    fun addListener(listener: ValueListener<T>) {
        // Adding a listener twice moves it to the end of the list instead of duplicating it.
        if (listeners.contains(listener)) listeners.remove(listener)
        listeners.add(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    interface ValueListener<in T> {
        fun onValueChanged(oldValue: T, newValue: T)
        fun onValueChanging(oldValue: T, newValue: T)
    }

    fun setValue(newValue: T) {
        updateValue(newValue)
    }

    fun removeListener(listener: ValueListener<T>) {
        if (listeners.contains(listener)) listeners.remove(listener)
    }
}
