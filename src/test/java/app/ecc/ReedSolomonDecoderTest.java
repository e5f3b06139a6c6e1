/*
 * Checks ReedSolomonDecoder on a PDF417 codeword block (values mod 929) with 8 error-correction
 * codewords. Such a block can correct up to 8 / 2 = 4 unknown errors.
 */
package app.ecc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.zxing.ChecksumException;

import org.junit.Test;

public class ReedSolomonDecoderTest {
    // a PDF417 codeword block: length and 4 data codewords, then 8 error-correction codewords (level 2)
    private static final int[] BLOCK = {5, 453, 178, 121, 239, 807, 896, 604, 841, 445, 798, 896, 674};

    @Test
    public void mendsDamagedCodewordsAndRefusesTooMany() throws Exception {
        int[] received = BLOCK.clone();
        // Three codewords are damaged, within the limit of 4. decode returns the count it
        // corrected and repairs the array in place, so it must equal BLOCK again.
        received[1] = 0;
        received[6] = 900;
        received[10] = 1;
        assertEquals(3, new ReedSolomonDecoder().decode(received, 8, null));
        assertArrayEquals(BLOCK, received);

        int[] ruined = BLOCK.clone();
        for (int i = 0; i < 6; i++) {
            // Shifting by 100 + i keeps each value in 0..928, so all six remain valid codewords
            // but are wrong. That is above the limit of 4, so ChecksumException is expected.
            ruined[i] = (ruined[i] + 100 + i) % 929;
        }
        try {
            new ReedSolomonDecoder().decode(ruined, 8, null);
            fail("six errors are more than eight codewords can mend");
        } catch (ChecksumException expected) {
        }
    }
}
