/*
 * Three outcomes: full match, partial match and no match.
 */
package app.match;

public enum MatchResult {
    MATCH, PARTIAL, NO_MATCH
}
