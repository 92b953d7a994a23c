package app.personalization2

/**
 * A header row of the personalization lists, showing its title across the grid.
 */
data class SportTitleItem(val title: String) : PersonalizationBaseItem()
