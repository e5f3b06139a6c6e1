/*
 * Renders text as a PDF417 symbol in a BitMatrix with ZXing's PDF417 encoder. encode reads
 * optional hints for compact mode, compaction, dimensions, margin, error correction and charset,
 * and falls back to a margin of 30 and error correction level 2. encodeToMatrix then asks the
 * encoder for a matrix with 1:4 module proportions and rotates it by 90 degrees if its orientation
 * does not match the requested size. It rescales by the largest whole factor that fits both width
 * and height. buildBitMatrix copies the result into a cleared matrix framed by the margin.
 */
package barcode.pdf417;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer {
    /**
     * Rows are written bottom-up: code row 0 lands at y = height - margin - 1 and each later row
     * one pixel higher, so the image is flipped vertically relative to the array. A 2-row code
     * with margin 30 gives height 62 and fills rows 31 and 30.
     */
    private static BitMatrix buildBitMatrix(byte[][] code, int margin) {
        int doubleMargin = margin * 2;
        BitMatrix matrix = new BitMatrix(code[0].length + doubleMargin, code.length + doubleMargin);
        matrix.clear();
        int top = matrix.getHeight() - margin;
        int y = top - 1;
        int row = 0;
        while (row < code.length) {
            byte[] line = code[row];
            for (int x = 0; x < code[0].length; x++) {
                // Only cells equal to 1 are set; any other value stays white.
                if (line[x] == 1) {
                    matrix.set(x + margin, y);
                }
            }
            row++;
            y--;
        }
        return matrix;
    }

    /**
     * generateBarcodeLogic must run first, since both getScaledMatrix calls read the barcode
     * matrix it builds.
     */
    private static BitMatrix encodeToMatrix(PDF417 encoder, String contents, int errorCorrectionLevel, int width, int height, int margin) throws WriterException {
        encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
        // The x scale 1 and y scale 4 make each row four times as tall as a module is wide; scale
        // << 2 below keeps that ratio.
        byte[][] code = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        boolean rotated = false;
        // Rotation is needed when the requested box and the symbol point different ways. For width
        // 200, height 500 and a code 100 wide and 40 tall, height > width is true and 100 < 40 is
        // false, so the code is rotated.
        if ((height > width) != (code[0].length < code.length)) {
            code = rotate90(code);
            rotated = true;
        }
        // The smaller of the two whole-number factors is kept so the symbol fits both ways. For
        // width 400, height 200 and a code 100 by 40, the factors are 4 and 5, so scale is 4 and
        // the final matrix is 400 by 160.
        int scale = width / code[0].length;
        int scaleY = height / code.length;
        if (scale >= scaleY) {
            scale = scaleY;
        }
        // For scale 1 the unscaled code is used, and a box smaller than the symbol still yields
        // the full-size symbol.
        if (scale > 1) {
            // The encoder is asked for a fresh scaled matrix rather than enlarging code, so the
            // rotation has to be redone on it.
            byte[][] scaledCode = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
            if (rotated) {
                scaledCode = rotate90(scaledCode);
            }
            return buildBitMatrix(scaledCode, margin);
        }
        return buildBitMatrix(code, margin);
    }

    /**
     * Rotates clockwise: an array of r rows and c columns becomes c rows and r columns, and cell
     * (y, x) moves to (x, r - 1 - y).
     */
    private static byte[][] rotate90(byte[][] bitArray) {
        byte[][] rotated = (byte[][]) Array.newInstance(byte.class, new int[]{bitArray[0].length, bitArray.length});
        for (int y = 0; y < bitArray.length; y++) {
            int column = (bitArray.length - y) - 1;
            for (int x = 0; x < bitArray[0].length; x++) {
                rotated[x][column] = bitArray[y][x];
            }
        }
        return rotated;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> map) throws WriterException {
        int errorCorrectionLevel;
        int margin;
        // Any other format is rejected before any work is done.
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got ".concat(String.valueOf(format)));
        }
        PDF417 encoder = new PDF417();
        if (map != null) {
            EncodeHintType compactHint = EncodeHintType.PDF417_COMPACT;
            if (map.containsKey(compactHint)) {
                // Hint values are read through toString, so a string or a typed value both work;
                // compaction must name a Compaction constant.
                encoder.setCompact(Boolean.valueOf(map.get(compactHint).toString()));
            }
            EncodeHintType compactionHint = EncodeHintType.PDF417_COMPACTION;
            if (map.containsKey(compactionHint)) {
                encoder.setCompaction(Compaction.valueOf(map.get(compactionHint).toString()));
            }
            EncodeHintType dimensionsHint = EncodeHintType.PDF417_DIMENSIONS;
            if (map.containsKey(dimensionsHint)) {
                // Dimensions is cast directly, so this hint must carry a Dimensions object and not
                // a string.
                Dimensions dimensions = (Dimensions) map.get(dimensionsHint);
                encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
            }
            EncodeHintType marginHint = EncodeHintType.MARGIN;
            if (map.containsKey(marginHint)) {
                // A margin hint that does not parse as an int throws NumberFormatException.
                margin = Integer.parseInt(map.get(marginHint).toString());
            } else {
                margin = 30;
            }
            EncodeHintType errorCorrectionHint = EncodeHintType.ERROR_CORRECTION;
            if (map.containsKey(errorCorrectionHint)) {
                errorCorrectionLevel = Integer.parseInt(map.get(errorCorrectionHint).toString());
            } else {
                errorCorrectionLevel = 2;
            }
            EncodeHintType charsetHint = EncodeHintType.CHARACTER_SET;
            if (map.containsKey(charsetHint)) {
                encoder.setEncoding(Charset.forName(map.get(charsetHint).toString()));
            }
        } else {
            margin = 30;
            errorCorrectionLevel = 2;
        }
        // The margin is applied on all four sides, on top of the scaled symbol size.
        return encodeToMatrix(encoder, contents, errorCorrectionLevel, width, height, margin);
    }
}
