/*
 * Corrects symbol errors in a codeword held as field elements, highest-degree coefficient first.
 * decode computes syndromes and stops early when all are zero. Otherwise it runs the extended
 * Euclidean algorithm to get the error locator and evaluator, then finds the locator's roots by
 * trying every nonzero field element. It applies Forney's formula for the magnitudes and writes
 * the corrections back into the received array. Any inconsistency raises ChecksumException.
 */
package app.ecc;

import com.google.zxing.ChecksumException;

public final class ReedSolomonDecoder {
    private final GaloisField gf;

    public ReedSolomonDecoder() {
        this.gf = GaloisField.DEFAULT_FIELD;
    }

    /**
     * A locator of degree d must have exactly d roots, and each root i marks error location
     * inverse(i). Finding fewer roots means the errors cannot be placed, so a checksum failure is
     * thrown.
     */
    private int[] findErrorLocations(GaloisPoly errorLocator) throws ChecksumException {
        int numErrors = errorLocator.degree();
        int[] result = new int[numErrors];
        int e = 0;
        for (int i = 1; i < gf.size() && e < numErrors; i++) {
            if (errorLocator.evaluateAt(i) == 0) {
                result[e] = gf.inverse(i);
                e++;
            }
        }
        if (e != numErrors) {
            throw ChecksumException.getChecksumInstance();
        }
        return result;
    }

    /**
     * err holds the formal derivative of the locator, written highest degree first: the
     * x^(index-1) coefficient is index times the x^index coefficient. For a degree-2 locator c2x^2
     * + c1x + c0 it is [2*c2, c1]. Each magnitude is -omega(f) / sigma'(f), where f is the inverse
     * of the location.
     */
    private int[] computeErrorValues(GaloisPoly errorEvaluator, GaloisPoly errorLocator, int[] errorLocations) {
        int r = errorLocations.length;
        int errorCount = errorLocator.degree();
        int[] err = new int[errorCount];
        int i = 0;
        for (int index = 1; index <= errorCount; index++) {
            err[errorCount - index] = gf.multiply(index, errorLocator.coefficient(index));
        }
        GaloisPoly errorPoly = new GaloisPoly(gf, err);
        int[] result = new int[r];
        for (i = 0; i < r; i++) {
            int f = gf.inverse(errorLocations[i]);
            int e = gf.subtract(0, errorEvaluator.evaluateAt(f));
            final int ep = gf.inverse(errorPoly.evaluateAt(f));
            result[i] = gf.multiply(e, ep);
        }
        return result;
    }

    /**
     * Divides the larger polynomial by the smaller repeatedly, tracking the syndrome's cofactor t,
     * and stops once the remainder's degree falls below R/2. Dividing both results by t(0) makes
     * the locator's constant term 1.
     */
    private GaloisPoly[] runEuclid(GaloisPoly matchedFilterIn, GaloisPoly problem, int R)
            throws ChecksumException {
        if (matchedFilterIn.degree() < problem.degree()) {
            GaloisPoly shouldBeLocator = matchedFilterIn;
            GaloisPoly shouldBeEvaluator = problem;
            matchedFilterIn = shouldBeEvaluator;
            problem = shouldBeLocator;
        }
        GaloisPoly rLast = matchedFilterIn;
        GaloisPoly r = problem;
        GaloisPoly tLast = gf.zero();
        GaloisPoly t = gf.one();
        while (r.degree() >= R / 2) {
            GaloisPoly rLastLast = rLast;
            GaloisPoly TLastLast = tLast;
            rLast = r;
            tLast = t;
            if (rLast.isZero()) {
                throw ChecksumException.getChecksumInstance();
            }
            r = rLastLast;
            GaloisPoly q = gf.zero();
            int denominatorLeadingTerm = rLast.coefficient(rLast.degree());
            int dltInverse = gf.inverse(denominatorLeadingTerm);
            while (r.degree() >= rLast.degree() && !r.isZero()) {
                int degreeDiff = r.degree() - rLast.degree();
                int scale = gf.multiply(r.coefficient(r.degree()), dltInverse);
                q = q.add(gf.buildMonomial(degreeDiff, scale));
                r = r.subtract(rLast.monomial(degreeDiff, scale));
            }
            t = q.multiply(tLast).subtract(TLastLast).negate();
        }
        int sigmaTildeAtZero = t.coefficient(0);
        if (sigmaTildeAtZero == 0) {
            throw ChecksumException.getChecksumInstance();
        }
        int inverse = gf.inverse(sigmaTildeAtZero);
        GaloisPoly sigma = t.scalar(inverse);
        GaloisPoly omega = r.scalar(inverse);
        return new GaloisPoly[]{sigma, omega};
    }

    /**
     * Corrects received in place and returns how many positions changed; it returns 0 when every
     * syndrome is zero.
     */
    public int decode(int[] received, int syndromeCodes,
                      int[] erasureList) throws ChecksumException {
        GaloisPoly poly = new GaloisPoly(gf, received);
        int[] S = new int[syndromeCodes];
        boolean error = false;
        // S[0] is the value at exp(syndromeCodes) and the last entry is the value at exp(1), so
        // the syndrome polynomial is read with the highest power first.
        for (int i = syndromeCodes; i > 0; i--) {
            int eval = poly.evaluateAt(gf.exp(i));
            S[syndromeCodes - i] = eval;
            if (eval != 0) {
                error = true;
            }
        }
        if (!error) {
            return 0;
        }
        GaloisPoly knownErrors = gf.one();
        if (erasureList != null) {
            for (int erasure : erasureList) {
                int c = gf.exp(received.length - 1 - erasure);
                GaloisPoly term = new GaloisPoly(gf, new int[]{gf.subtract(0, c), 1});
                knownErrors = knownErrors.multiply(term);
            }
        }
        GaloisPoly syndrome = new GaloisPoly(gf, S);

        GaloisPoly[] sigmaTildeOmega = runEuclid(gf.buildMonomial(syndromeCodes, 1), syndrome, syndromeCodes);
        GaloisPoly sigmaTilde = sigmaTildeOmega[0];
        GaloisPoly omega = sigmaTildeOmega[1];
        int[] errorLocations = findErrorLocations(sigmaTilde);
        int[] errorMagnitudes = computeErrorValues(omega, sigmaTilde, errorLocations);
        for (int i = 0; i < errorLocations.length; i++) {
            // A location exp(k) is the term x^k, which sits k places from the end of the
            // highest-first array. A k at or beyond the array length has no position and fails.
            int position = received.length - 1 - gf.log(errorLocations[i]);
            if (position < 0) {
                throw ChecksumException.getChecksumInstance();
            }
            received[position] = gf.subtract(received[position], errorMagnitudes[i]);
        }
        return errorLocations.length;
    }
}
