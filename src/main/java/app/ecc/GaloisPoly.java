/*
 * Represents a polynomial over GaloisField as a coefficient array ordered from the highest degree
 * down. It is kept in a normal form where the leading coefficient is nonzero, unless the
 * polynomial is the single-entry zero. Add, multiply and subtract check that their operands share
 * a field. All results are combined through that field's modular arithmetic and built by the
 * constructor, which restores the normal form; no operation modifies its operands.
 * ReedSolomonDecoder builds its syndrome, locator and evaluator polynomials from these operations.
 */
package app.ecc;

final class GaloisPoly {
    private final GaloisField field;
    private final int[] coefficients;

    /**
     * Leading zeros are stripped so degree() and isZero() can read the first element: [0, 0, 3, 1]
     * becomes [3, 1], meaning 3x + 1, and [0, 0] becomes [0]. An empty array is rejected. An array
     * without leading zeros is kept as given.
     */
    GaloisPoly(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int coefficientsLength = coefficients.length;
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients,
                        firstNonZero,
                        this.coefficients,
                        0,
                        this.coefficients.length);
            }
        } else {
            this.coefficients = coefficients;
        }
    }

    /**
     * Arrays are aligned at their low-degree ends. For [1, 2, 3] plus [4, 5], lengthDiff is 1: the
     * leading 1 is copied, then the rest sum to give [1, 2+4, 3+5]. A zero operand returns the
     * other operand unchanged.
     */
    GaloisPoly add(GaloisPoly other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        int[] sumDiff = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;

        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            sumDiff[i] = field.add(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
        }
        return new GaloisPoly(field, sumDiff);
    }

    /**
     * Uses Horner's rule from the leading coefficient; for [3, 1] at 2 it computes 3*2 + 1 = 7 in
     * the field. Inputs 0 and 1 take shortcuts: the constant term and the sum of all coefficients.
     */
    int evaluateAt(int a) {
        if (a == 0) {
            return coefficient(0);
        }
        if (a == 1) {
            int result = 0;
            for (int coefficient : coefficients) {
                result = field.add(result, coefficient);
            }
            return result;
        }
        int result = coefficients[0];
        int size = coefficients.length;
        for (int i = 1; i < size; i++) {
            result = field.add(field.multiply(a, result), coefficients[i]);
        }
        return result;
    }

    /**
     * Index i counts degree from the low end, so coefficient(0) is the last array element; an i
     * above degree() throws ArrayIndexOutOfBoundsException.
     */
    int coefficient(int i) {
        return coefficients[coefficients.length - 1 - i];
    }

    int degree() {
        return coefficients.length - 1;
    }

    /**
     * Relies on the constructor's normal form: only the zero polynomial has a zero first element.
     */
    boolean isZero() {
        return coefficients[0] == 0;
    }

    GaloisPoly scalar(int scalar) {
        if (scalar == 0) {
            return field.zero();
        }
        if (scalar == 1) {
            return this;
        }
        int size = coefficients.length;
        int[] product = new int[size];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new GaloisPoly(field, product);
    }

    /**
     * Schoolbook convolution: the term at index i times the term at index j adds into index i + j,
     * so the product has aLength + bLength - 1 entries.
     */
    GaloisPoly multiply(GaloisPoly other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (isZero() || other.isZero()) {
            return field.zero();
        }
        int[] aCoefficients = this.coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        int[] product = new int[aLength + bLength - 1];
        for (int i = 0; i < aLength; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++) {
                product[i + j] = field.add(product[i + j], field.multiply(aCoeff, bCoefficients[j]));
            }
        }
        return new GaloisPoly(field, product);
    }

    /**
     * Multiplies by coefficient times x^degree. The scaled terms fill the front and degree zeros
     * are left at the low end, so [3, 1].monomial(2, 2) gives [6, 2, 0, 0].
     */
    GaloisPoly monomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return field.zero();
        }
        int size = coefficients.length;
        int[] product = new int[degree + size];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GaloisPoly(field, product);
    }

    /**
     * Each coefficient c becomes (modulus - c) % modulus, so 0 stays 0.
     */
    GaloisPoly negate() {
        int size = coefficients.length;
        int[] negated = new int[size];
        for (int i = 0; i < size; i++) {
            negated[i] = field.subtract(0, coefficients[i]);
        }
        return new GaloisPoly(field, negated);
    }

    GaloisPoly subtract(GaloisPoly other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (other.isZero()) {
            return this;
        }
        return add(other.negate());
    }

    /**
     * Writes nonzero terms from the highest degree down, omitting a coefficient of 1 except on the
     * constant term.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(degree() * 8);
        for (int degree = degree(); degree >= 0; degree--) {
            int coefficient = coefficient(degree);

            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else {
                    if (result.length() > 0) {
                        result.append(" + ");
                    }
                }
                if (degree == 0 || coefficient != 1) {
                    result.append(coefficient);
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }
}
