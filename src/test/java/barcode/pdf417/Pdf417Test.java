/*
 * Checks that text written as a PDF417 symbol by Pdf417Writer reads back unchanged through
 * Pdf417Reader.
 */
package barcode.pdf417;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

public class Pdf417Test {

    @Test
    public void symbolWrittenIsReadBack() throws Exception {
        String text = "Dorralin 123 pdf417 round trip";
        // The symbol is drawn into a 400 by 200 bit matrix.
        BitMatrix matrix = new Pdf417Writer().encode(text, BarcodeFormat.PDF_417, 400, 200);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Builds row-major ARGB pixels: set bits become opaque black and clear bits opaque
                // white, which RGBLuminanceSource turns into dark and light.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        LuminanceSource source = new RGBLuminanceSource(matrix.getWidth(), matrix.getHeight(), pixels);
        // HybridBinarizer thresholds the luminance back into bits before decoding.
        assertEquals(text, new Pdf417Reader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
