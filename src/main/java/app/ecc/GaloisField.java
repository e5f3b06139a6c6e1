/*
 * Implements arithmetic on integers modulo a fixed modulus, using precomputed power and logarithm
 * tables of a generator. It also creates the shared zero and one polynomials that GaloisPoly uses.
 * Multiplication, inverse and log look values up in the tables, so every input must lie in 0 to
 * modulus-1.
 */
package app.ecc;

public final class GaloisField {
    public static final GaloisField DEFAULT_FIELD = new GaloisField(929, 3);
    private final int modulus;
    private final int[] expTable;
    private final int[] logTable;
    private final GaloisPoly zeroPoly;
    private final GaloisPoly onePoly;

    private GaloisField(int modulus, int generator) {

        this.modulus = modulus;
        this.expTable = new int[modulus];
        this.logTable = new int[modulus];
        int x = 1;
        for (int i = 0; i < modulus; i++) {
            expTable[i] = x;
            x = (x * generator) % modulus;
        }
        // The loop stops before modulus-1. When the generator's powers cycle with period
        // modulus-1, the wrapped entry expTable[modulus-1] equals 1, and stopping early keeps it
        // from overwriting log(1)=0.
        for (int i = 0; i < modulus - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zeroPoly = new GaloisPoly(this, new int[]{0});
        onePoly = new GaloisPoly(this, new int[]{1});
    }

    int add(int a, int b) {
        return (a + b) % modulus;
    }

    /**
     * Coefficients are stored highest degree first, so degree 2 with coefficient 5 yields [5, 0,
     * 0], that is 5x^2.
     */
    GaloisPoly buildMonomial(int degree, int coefficient) {
        // construct monomial coefficient.x^degree
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zeroPoly;
        }
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GaloisPoly(this, coefficients);
    }

    int exp(int a) {
        return expTable[a];
    }

    GaloisPoly one() {
        return onePoly;
    }

    int size() {
        return modulus;
    }

    GaloisPoly zero() {
        return zeroPoly;
    }

    int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        return expTable[modulus - logTable[a] - 1];
    }

    int log(int a) {
        // log(a)
        if (a == 0) {
            throw new IllegalArgumentException();
        }
        return logTable[a];
    }

    /**
     * Adds logarithms modulo modulus-1. With generator 3, multiply(3, 9) is exp[(1 + 2) % 928] =
     * exp[3] = 27.
     */
    int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % (modulus - 1)];
    }

    int subtract(int a, int b) {
        return (a + modulus - b) % modulus;
    }
}
