package common

/** Holds the home page's function items and whether the home widget is enabled. */
class HomeWidgetManager private constructor() {
    private var widgetEnabled = true

    fun isEnabled(): Boolean = widgetEnabled

    fun setEnabled(isEnabled: Boolean) {
        widgetEnabled = isEnabled
    }

    companion object {
        private val instance = HomeWidgetManager()
        private var items: List<Any?> = emptyList()

        fun getInstance(): HomeWidgetManager = instance

        fun updateHomeItems(items: List<Any?>) {
            this.items = items.toList()
        }
    }
}
