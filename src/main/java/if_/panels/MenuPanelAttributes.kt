/*
 * Menu panel attributes carrying an observable attention flag, false by default.
 */
package if_.panels

data class MenuPanelAttributes(val requireAttention: ObservableValue<Boolean> = ObservableValue(false)) : PanelAttributes()
