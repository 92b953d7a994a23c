package app.repo

/**
 * The tree that a [GitSourceBuilder] is set to.
 */
class Tree
