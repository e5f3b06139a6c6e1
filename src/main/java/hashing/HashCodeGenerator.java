package hashing;

/**
 * Use java.lang.String.hashCode() to generate signature.
 * Final signature is the decimal form of the hashCode().
 */
public class HashCodeGenerator implements StringGenerator {
    @Override
    public String generate(String srcString) {
        return String.valueOf(srcString.hashCode());
    }
}
