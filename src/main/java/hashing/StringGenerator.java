package hashing;

/**
 * Generic string hash generator interface.
 */
public interface StringGenerator {
    /** Generate a signature for the given string */
    String generate(String srcString);
}
