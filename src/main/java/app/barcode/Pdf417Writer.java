package app.barcode;

import g3.a_2;
import g3.c_2;
import g3.h_2;
import g3.i_2;

import j3.b_2;

import java.nio.charset.Charset;
import java.util.Map;

import p3.d_2;
import p3.e_2;

public final class Pdf417Writer implements h_2 {

    @Override
    public b_2 a(String contents, a_2 format, int width, int height, Map<c_2, ?> hints) throws i_2 {
        // Defaults: margin 30, error correction 2. MARGIN and ERROR_CORRECTION hints are parsed
        // from toString(), so non-numeric values throw NumberFormatException.
        if (format != a_2.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }
        e_2 encoder = new e_2();
        int margin = 30;
        int errorCorrection = 2;
        if (hints != null) {
            if (hints.containsKey(c_2.PDF417_COMPACT)) {
                encoder.a(Boolean.valueOf(hints.get(c_2.PDF417_COMPACT).toString()).booleanValue());
            }
            if (hints.containsKey(c_2.PDF417_COMPACTION)) {
                encoder.a(p3.c_2.valueOf(hints.get(c_2.PDF417_COMPACTION).toString()));
            }
            if (hints.containsKey(c_2.PDF417_DIMENSIONS)) {
                d_2 dimensions = (d_2) hints.get(c_2.PDF417_DIMENSIONS);
                encoder.a(dimensions.a(), dimensions.c(), dimensions.b(), dimensions.d());
            }
            if (hints.containsKey(c_2.MARGIN)) {
                margin = Integer.parseInt(hints.get(c_2.MARGIN).toString());
            }
            if (hints.containsKey(c_2.ERROR_CORRECTION)) {
                errorCorrection = Integer.parseInt(hints.get(c_2.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(c_2.CHARACTER_SET)) {
                encoder.a(Charset.forName(hints.get(c_2.CHARACTER_SET).toString()));
            }
        }
        return encodeLowLevel(encoder, contents, errorCorrection, width, height, margin);
    }

    private static b_2 encodeLowLevel(e_2 encoder, String contents, int errorCorrection, int width, int height, int margin) throws i_2 {
        encoder.a(contents, errorCorrection);
        byte[][] originalScale = encoder.a().a(1, 4);
        boolean rotated = false;
        // rotate when the requested area and the barcode differ in orientation
        if ((height > width) ^ (originalScale[0].length < originalScale.length)) {
            originalScale = rotateMatrix(originalScale);
            rotated = true;
        }

        // Integer division: a 20-row, 150-column matrix into width 300, height 100 gives scaleX 2,
        // scaleY 5, scale 2. A scale of 0 or 1 keeps the unit-scale matrix.
        int scaleX = width / originalScale[0].length;
        int scaleY = height / originalScale.length;
        int scale;
        if (scaleX < scaleY) {
            scale = scaleX;
        } else {
            scale = scaleY;
        }

        if (scale > 1) {
            // Rebuilt from the encoder, so it is unrotated and must be rotated again; arguments
            // keep the 1:4 ratio of the unit call.
            byte[][] scaledMatrix = encoder.a().a(scale, scale << 2);
            if (rotated) {
                scaledMatrix = rotateMatrix(scaledMatrix);
            }
            return renderMatrix(scaledMatrix, margin);
        } else {
            return renderMatrix(originalScale, margin);
        }
    }

    private static b_2 renderMatrix(byte[][] matrix, int margin) {
        // Margin pads every side: 40 columns, 10 rows and margin 30 give 100x70.
        int matrixWidth = matrix[0].length + margin * 2;
        int matrixHeight = matrix.length + margin * 2;
        b_2 bitMatrix = new b_2(matrixWidth, matrixHeight);
        bitMatrix.a();
        int i = 0;
        // rows are written from the bottom of the output upwards
        for (int y = bitMatrix.b() - margin - 1; i < matrix.length; y -= 1) {
            for (int i2 = 0; i2 < matrix[0].length; ++i2) {
                if (matrix[i][i2] == 1) bitMatrix.b(i2 + margin, y);
            }
            ++i;
        }
        return bitMatrix;
    }

    private static byte[][] rotateMatrix(byte[][] matrix) {
        // Row i becomes column r-1-i, so an r x c input gives c x r.
        byte[][] rotated = new byte[matrix[0].length][matrix.length];
        for (int i = 0; i < matrix.length; i++) {
            int j = matrix.length - i - 1;
            for (int k = 0; k < matrix[0].length; k++) {
                rotated[k][j] = matrix[i][k];
            }
        }
        return rotated;
    }
}
