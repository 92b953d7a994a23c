package app.personalization2

/**
 * A header row of the personalization lists, showing its title across the grid.
 */
data class GenreItem2(val title: String) : PersonalizationBaseItem()
