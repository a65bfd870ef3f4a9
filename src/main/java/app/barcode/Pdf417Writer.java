/*
 * Renders text as a PDF417 barcode in a ZXing BitMatrix. The five-argument encode turns optional
 * hints into encoder settings, a margin and an error-correction level. encodeLowLevel then builds
 * the symbol and chooses an orientation and a whole-number scale that fit the requested area.
 * renderMatrix copies the modules into a blank matrix with a margin on every side.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

public final class Pdf417Writer implements Writer {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        // Null hints gives the defaults below (margin 30, error-correction level 2) and leaves the
        // encoder's own settings in place.
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }
        PDF417 encoder = new PDF417();
        int margin = 30;
        int errorCorrection = 2;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                // Hint values are read through toString, so typed values and their string forms
                // are both accepted. Compaction.valueOf and Integer.parseInt throw on text they
                // cannot parse.
                encoder.setCompact(Boolean.parseBoolean(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                // Unlike the other hints this one is cast, so it must be a Dimensions instance.
                Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
                encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrection = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
            }
        }
        return encodeLowLevel(encoder, contents, errorCorrection, width, height, margin);
    }

    private static BitMatrix encodeLowLevel(PDF417 encoder, String contents, int errorCorrection, int width, int height, int margin) throws WriterException {
        encoder.generateBarcodeLogic(contents, errorCorrection);
        // The unit grid has one column per module and four rows per symbol row. It is returned
        // as-is only when the scale below stays at 1 or less.
        byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        boolean rotated = false;
        // rotate when the requested area and the barcode differ in orientation
        if ((height > width) ^ (originalScale[0].length < originalScale.length)) {
            originalScale = rotateMatrix(originalScale);
            rotated = true;
        }

        // Integer division: a grid 100 wide and 40 tall in a 300 by 200 area gives scaleX 3 and
        // scaleY 5, so scale is 3 and the grid becomes 300 by 120. An area smaller than the grid
        // gives 0 and falls back to the unit grid.
        int scaleX = width / originalScale[0].length;
        int scaleY = height / originalScale.length;
        int scale;
        if (scaleX < scaleY) {
            scale = scaleX;
        } else {
            scale = scaleY;
        }

        if (scale > 1) {
            // Rows are scaled by four times the column factor, which keeps the 1:4 module shape.
            byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
            if (rotated) {
                scaledMatrix = rotateMatrix(scaledMatrix);
            }
            return renderMatrix(scaledMatrix, margin);
        } else {
            return renderMatrix(originalScale, margin);
        }
    }

    private static BitMatrix renderMatrix(byte[][] matrix, int margin) {
        // The margin is added on both sides of each axis, so the result can exceed the requested
        // width and height.
        int matrixWidth = matrix[0].length + margin * 2;
        int matrixHeight = matrix.length + margin * 2;
        BitMatrix bitMatrix = new BitMatrix(matrixWidth, matrixHeight);
        bitMatrix.clear();
        int i = 0;
        // rows are written from the bottom of the output upwards
        for (int y = bitMatrix.getHeight() - margin - 1; i < matrix.length; y -= 1) {
            for (int i2 = 0; i2 < matrix[0].length; ++i2) {
                // The first matrix row lands just above the bottom margin, so the image comes out
                // flipped top to bottom.
                if (matrix[i][i2] == 1) bitMatrix.set(i2 + margin, y);
            }
            ++i;
        }
        return bitMatrix;
    }

    private static byte[][] rotateMatrix(byte[][] matrix) {
        // Turns the grid a quarter turn clockwise: row i becomes column rows-1-i, so the top row
        // ends up as the rightmost column.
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
