/*
 * Checks DataMatrixWriter by reading its output back with ZXing's DataMatrixReader. Each test
 * encodes text, renders the BitMatrix to pixels through decode, and compares the decoded text.
 * Shape and size hints are checked against the matrix dimensions, and empty text or a format other
 * than DATA_MATRIX must raise IllegalArgumentException.
 */
package datamatrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;

public class DataMatrixWriterTest {

    /** Draws the modules four pixels each inside a white border and reads them back. */
    public static String decode(BitMatrix m, Reader reader) throws Exception {
        // With four pixels per module and a 16-pixel white margin, a 10×10 matrix becomes a 72×72
        // image (10·4 + 2·16).
        int scale = 4, border = 16;
        int w = m.getWidth() * scale + 2 * border, h = m.getHeight() * scale + 2 * border;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Maps a pixel back to its module, so x = 21 gives mx = (21−16)/4 = 1.
                int mx = (x - border) / scale, my = (y - border) / scale;
                // Integer division truncates toward zero, so a margin pixel such as x = 13 also
                // gives mx = 0. The border checks keep it white instead of copying module 0.
                boolean dark = x >= border && y >= border && mx < m.getWidth() && my < m.getHeight() && m.get(mx, my);
                pixels[y * w + x] = dark ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // PURE_BARCODE lets the reader take the image as the symbol alone, unrotated and
        // surrounded by white.
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
    }

    @Test
    public void encodesTextThatAReaderReadsBack() throws Exception {
        BitMatrix symbol = new DataMatrixWriter().encode("Nature blend 2026", BarcodeFormat.DATA_MATRIX, 0, 0);
        assertEquals("Nature blend 2026", decode(symbol, new DataMatrixReader()));
    }

    @Test
    public void shapeAndSizeHintsChooseTheSymbol() throws Exception {
        DataMatrixWriter writer = new DataMatrixWriter();
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_RECTANGLE);
        BitMatrix rectangle = writer.encode("ABC123", BarcodeFormat.DATA_MATRIX, 100, 100, hints);
        assertTrue(rectangle.getWidth() > rectangle.getHeight());
        assertEquals("ABC123", decode(rectangle, new DataMatrixReader()));

        // The same map is reused, so this encode sees the replaced shape plus the new MIN_SIZE.
        hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);
        hints.put(EncodeHintType.MIN_SIZE, new Dimension(40, 40));
        BitMatrix square = writer.encode("ABC123", BarcodeFormat.DATA_MATRIX, 100, 100, hints);
        assertEquals(square.getWidth(), square.getHeight());
        assertTrue(square.getWidth() >= 40);
        assertEquals("ABC123", decode(square, new DataMatrixReader()));
    }

    @Test
    public void refusesEmptyTextAndOtherFormats() {
        DataMatrixWriter writer = new DataMatrixWriter();
        // Each call must throw on its own: empty contents first, then a format other than
        // DATA_MATRIX.
        assertThrows(IllegalArgumentException.class, () -> writer.encode("", BarcodeFormat.DATA_MATRIX, 10, 10));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("x", BarcodeFormat.QR_CODE, 10, 10));
    }
}
