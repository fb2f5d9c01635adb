package common

/** Whether the home document list is being refreshed. */
class RefreshManager {
    companion object {
        private var refreshing = false

        fun isRefreshing(): Boolean = refreshing

        fun setRefreshing(status: Boolean) {
            refreshing = status
        }
    }
}
