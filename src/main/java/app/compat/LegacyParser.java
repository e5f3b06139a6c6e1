/*
 * Subclass of ParserBase that adds no members of its own.
 */
package app.compat;

import app.parsing.ParserBase;

public class LegacyParser extends ParserBase {
}
