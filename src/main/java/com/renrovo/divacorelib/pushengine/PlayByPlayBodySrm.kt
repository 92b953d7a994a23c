/*
 * Carries a score-report body for two sides, A and B, with scores, aggregate scores and opponent
 * names and codes, all as strings. Only the two short names are non-null. Equality and hashing are
 * written by hand instead of using the data-class defaults.
 */
package com.renrovo.divacorelib.pushengine

import java.util.Objects

data class PlayByPlayBodySrm(
    val scoreA:                 String?,
    val scoreB:                 String?,
    val aggregateScoreA:        String?,
    val aggregateScoreB:        String?,
    val opponentNameA:          String?,
    val opponentNameB:          String?,
    val opponentShortNameA:     String,
    val opponentShortNameB:     String,
    val opponentCodeA:          String?,
    val opponentCodeB:          String?
) : PushBody() {

    /**
     * Two bodies are equal only if they have the same runtime class, PushBody's equals also
     * agrees, and all ten fields match by null-safe ==. For example, bodies that differ only in
     * opponentCodeA, "X" versus null, are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as PlayByPlayBodySrm

        if (scoreA != other.scoreA) return false
        if (scoreB != other.scoreB) return false
        if (aggregateScoreA != other.aggregateScoreA) return false
        if (aggregateScoreB != other.aggregateScoreB) return false
        if (opponentNameA != other.opponentNameA) return false
        if (opponentNameB != other.opponentNameB) return false
        if (opponentShortNameA != other.opponentShortNameA) return false
        if (opponentShortNameB != other.opponentShortNameB) return false
        if (opponentCodeA != other.opponentCodeA) return false
        if (opponentCodeB != other.opponentCodeB) return false

        return true
    }

    /**
     * Hashes only the ten fields declared here and adds nothing from PushBody. Equal field values,
     * including equal nulls, give equal hashes.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            scoreA,
            scoreB,
            aggregateScoreA,
            aggregateScoreB,
            opponentNameA,
            opponentNameB,
            opponentShortNameA,
            opponentShortNameB,
            opponentCodeA,
            opponentCodeB
        )
    }
}
