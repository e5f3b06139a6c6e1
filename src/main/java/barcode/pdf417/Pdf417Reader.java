/*
 * Reads PDF417 barcodes from a binary bitmap with ZXing's detector and scanning decoder. Both
 * decode methods go through decodeAll with multiple set to false and return its first Result, or
 * throw NotFoundException when there is none. For each detected symbol, decodeAll hands the
 * scanning decoder the four codeword-area corners and a pixel range for the codeword width, built
 * from the start and stop pattern points. It then wraps text, raw bytes, points, error correction
 * level and any PDF417 metadata into a Result. The reader holds no state between calls.
 */
package barcode.pdf417;

import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;

import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.pdf417.PDF417ResultMetadata;

import java.util.ArrayList;
import java.util.Map;

public final class Pdf417Reader implements Reader {
    /**
     * Each element of getPoints is one symbol's eight points: indexes 0 to 3 are the outer
     * corners, and 4 to 7 are the codeword-area corners passed to the scanning decoder. With
     * multiple false, the detector is asked for a single symbol.
     */
    private static Result[] decodeAll(BinaryBitmap image, Map<DecodeHintType, ?> map, boolean multiple) throws ChecksumException, FormatException, NotFoundException {
        ArrayList results = new ArrayList();
        PDF417DetectorResult detectorResult = Detector.detect(image, map, multiple);
        for (ResultPoint[] points : detectorResult.getPoints()) {
            // The min and max widths bound the module width the scanner accepts, so a too narrow
            // range can make otherwise readable rows fail to decode.
            com.google.zxing.common.DecoderResult decoderResult = PDF417ScanningDecoder.decode(detectorResult.getBits(), points[4], points[5], points[6], points[7], calculateMinWidth(points), calculateMaxWidth(points));
            Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417);
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
            // getOther is cast straight to ZXing's PDF417ResultMetadata, so any other type there
            // would throw ClassCastException; null simply leaves the extra metadata out.
            PDF417ResultMetadata pdf417ResultMetadata = (PDF417ResultMetadata) decoderResult.getOther();
            if (pdf417ResultMetadata != null) {
                result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
            }
            results.add(result);
        }
        return (Result[]) results.toArray(new Result[results.size()]);
    }

    /**
     * Takes the largest horizontal span of the start pattern (points 0 to 4, 1 to 5) and of the
     * stop pattern (6 to 2, 7 to 3). The stop spans are scaled by 17/18 because the PDF417 stop
     * pattern is one module wider than the start pattern; a 36 px stop span counts as 36 * 17 / 18
     * = 34.
     */
    private static int calculateMaxWidth(ResultPoint[] resultPointArr) {
        return Math.max(Math.max(distance(resultPointArr[0], resultPointArr[4]), (distance(resultPointArr[6], resultPointArr[2]) * 17) / 18), Math.max(distance(resultPointArr[1], resultPointArr[5]), (distance(resultPointArr[7], resultPointArr[3]) * 17) / 18));
    }

    /**
     * Uses only x coordinates and truncates to int; a null point counts as 0, so it cannot raise
     * the maximum.
     */
    private static int distance(ResultPoint resultPoint, ResultPoint resultPoint2) {
        return (resultPoint == null || resultPoint2 == null) ? 0 : (int) Math.abs(resultPoint.getX() - resultPoint2.getX());
    }

    /**
     * Same four spans and 17/18 scaling as calculateMaxWidth, but takes the smallest.
     */
    private static int calculateMinWidth(ResultPoint[] resultPointArr) {
        return Math.min(Math.min(safeDistance(resultPointArr[0], resultPointArr[4]), (safeDistance(resultPointArr[6], resultPointArr[2]) * 17) / 18), Math.min(safeDistance(resultPointArr[1], resultPointArr[5]), (safeDistance(resultPointArr[7], resultPointArr[3]) * 17) / 18));
    }

    /**
     * A null point gives Integer.MAX_VALUE rather than distance's 0, so a missing span is not read
     * as a zero width by calculateMinWidth.
     */
    private static int safeDistance(ResultPoint resultPoint, ResultPoint resultPoint2) {
        return (resultPoint == null || resultPoint2 == null) ? Integer.MAX_VALUE : (int) Math.abs(resultPoint.getX() - resultPoint2.getX());
    }

    /**
     * Nothing to clear: every call works only on its arguments.
     */
    @Override
    public void reset() {
    }

    @Override
    public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> map) throws ChecksumException, FormatException, NotFoundException {
        // Only the first result is returned; the guard below also covers an empty or null array.
        Result[] decodeAll = decodeAll(image, map, false);
        if (decodeAll == null || decodeAll.length == 0 || decodeAll[0] == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        return decodeAll[0];
    }
}
