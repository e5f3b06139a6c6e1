package barcode.pdf417;

import d1.j_2;

import f1.a_2;
import f1.b_2;

import j0.BarcodeFormat;
import j0.c_2;
import j0.d_2;
import j0.e_2;
import j0.h_2;
import j0.NotFoundException;
import j0.n_2;
import j0.p_2;
import j0.ResultMetadataType;
import j0.ResultPoint;

import java.util.ArrayList;
import java.util.Map;

public final class Pdf417Reader implements n_2 {
    private static p_2[] decodeAll(c_2 image, Map<e_2, ?> map, boolean multiple) throws d_2, h_2, NotFoundException {
        ArrayList results = new ArrayList();
        b_2 detectorResult = a_2.b(image, map, multiple);
        for (ResultPoint[] points : detectorResult.b()) {
            p0.e_2 decoderResult = j_2.i(detectorResult.a(), points[4], points[5], points[6], points[7], calculateMinWidth(points), calculateMaxWidth(points));
            p_2 result = new p_2(decoderResult.h(), decoderResult.e(), points, BarcodeFormat.PDF_417);
            result.h(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.b());
            Pdf417ResultMetadata pdf417ResultMetadata = (Pdf417ResultMetadata) decoderResult.d();
            if (pdf417ResultMetadata != null) {
                result.h(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
            }
            results.add(result);
        }
        return (p_2[]) results.toArray(new p_2[results.size()]);
    }

    private static int calculateMaxWidth(ResultPoint[] resultPointArr) {
        return Math.max(Math.max(distance(resultPointArr[0], resultPointArr[4]), (distance(resultPointArr[6], resultPointArr[2]) * 17) / 18), Math.max(distance(resultPointArr[1], resultPointArr[5]), (distance(resultPointArr[7], resultPointArr[3]) * 17) / 18));
    }

    private static int distance(ResultPoint resultPoint, ResultPoint resultPoint2) {
        return (resultPoint == null || resultPoint2 == null) ? 0 : (int) Math.abs(resultPoint.c() - resultPoint2.c());
    }

    private static int calculateMinWidth(ResultPoint[] resultPointArr) {
        return Math.min(Math.min(safeDistance(resultPointArr[0], resultPointArr[4]), (safeDistance(resultPointArr[6], resultPointArr[2]) * 17) / 18), Math.min(safeDistance(resultPointArr[1], resultPointArr[5]), (safeDistance(resultPointArr[7], resultPointArr[3]) * 17) / 18));
    }

    private static int safeDistance(ResultPoint resultPoint, ResultPoint resultPoint2) {
        return (resultPoint == null || resultPoint2 == null) ? Integer.MAX_VALUE : (int) Math.abs(resultPoint.c() - resultPoint2.c());
    }

    @Override
    public void reset() {
    }

    @Override
    public p_2 a(c_2 image, Map<e_2, ?> map) throws d_2, h_2, NotFoundException {
        p_2[] decodeAll = decodeAll(image, map, false);
        if (decodeAll == null || decodeAll.length == 0 || decodeAll[0] == null) {
            throw NotFoundException.a();
        }
        return decodeAll[0];
    }
}
