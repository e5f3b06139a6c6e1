package barcode.pdf417;

import g1.e_2;

import j0.BarcodeFormat;
import j0.EncodeHintType;
import j0.t_2;
import j0.u_2;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements t_2 {
    private static p0.b_2 buildBitMatrix(byte[][] code, int margin) {
        int doubleMargin = margin * 2;
        p0.b_2 matrix = new p0.b_2(code[0].length + doubleMargin, code.length + doubleMargin);
        matrix.clear();
        int top = matrix.g() - margin;
        int y = top - 1;
        int row = 0;
        while (row < code.length) {
            byte[] line = code[row];
            for (int x = 0; x < code[0].length; x++) {
                if (line[x] == 1) {
                    matrix.l(x + margin, y);
                }
            }
            row++;
            y--;
        }
        return matrix;
    }

    private static p0.b_2 encodeToMatrix(e_2 encoder, String contents, int errorCorrectionLevel, int width, int height, int margin) throws u_2 {
        encoder.e(contents, errorCorrectionLevel);
        byte[][] code = encoder.f().b(1, 4);
        boolean rotated = false;
        if ((height > width) != (code[0].length < code.length)) {
            code = rotate90(code);
            rotated = true;
        }
        int scale = width / code[0].length;
        int scaleY = height / code.length;
        if (scale >= scaleY) {
            scale = scaleY;
        }
        if (scale > 1) {
            byte[][] scaledCode = encoder.f().b(scale, scale << 2);
            if (rotated) {
                scaledCode = rotate90(scaledCode);
            }
            return buildBitMatrix(scaledCode, margin);
        }
        return buildBitMatrix(code, margin);
    }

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
    public p0.b_2 a(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> map) throws u_2 {
        int errorCorrectionLevel;
        int margin;
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got ".concat(String.valueOf(format)));
        }
        e_2 encoder = new e_2();
        if (map != null) {
            EncodeHintType compactHint = EncodeHintType.PDF417_COMPACT;
            if (map.containsKey(compactHint)) {
                encoder.h(Boolean.valueOf(map.get(compactHint).toString()));
            }
            EncodeHintType compactionHint = EncodeHintType.PDF417_COMPACTION;
            if (map.containsKey(compactionHint)) {
                encoder.i(g1.c_2.valueOf(map.get(compactionHint).toString()));
            }
            EncodeHintType dimensionsHint = EncodeHintType.PDF417_DIMENSIONS;
            if (map.containsKey(dimensionsHint)) {
                g1.d_2 dimensions = (g1.d_2) map.get(dimensionsHint);
                encoder.j(dimensions.a(), dimensions.c(), dimensions.b(), dimensions.d());
            }
            EncodeHintType marginHint = EncodeHintType.MARGIN;
            if (map.containsKey(marginHint)) {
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
                encoder.k(Charset.forName(map.get(charsetHint).toString()));
            }
        } else {
            margin = 30;
            errorCorrectionLevel = 2;
        }
        return encodeToMatrix(encoder, contents, errorCorrectionLevel, width, height, margin);
    }
}
