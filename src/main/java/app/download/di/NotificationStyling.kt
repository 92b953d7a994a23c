package app.download.di

/**
 * The look of the download notifications, as resource ids: the app's icon, the small status-bar
 * icon and the accent colour.
 */
data class NotificationStyling(val largeIconRes: Int, val smallIconRes: Int, val colorRes: Int)
