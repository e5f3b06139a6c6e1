/*
 * An empty public class that declares no fields or methods.
 */
package app.parsing;

public class ParserBase {
}
