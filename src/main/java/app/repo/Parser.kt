package app.repo

/**
 * A parser that a [GitSourceBuilder] collects.
 */
interface Parser
