package rxc.internal.operators;

/**
 * The plugin's hidden-string holder. The hidden values stay hidden: no key is applied and nothing is
 * decrypted, the given text is returned as it is.
 */
public class CryptoBox {

    public static String decrypt(String text) {
        return text;
    }
}
