/*
 * Closed root type for every item shown in personalization lists.
 */
package app.personalization2

sealed class PersonalizationBaseItem
