/*
 * Checks the PDF417 writer against its encode hints. A text symbol built with a margin, an
 * error-correction level, text compaction, fixed four-column dimensions and UTF-8 must decode back
 * to its input, have the expected width and have light top and bottom rows. A second test compares
 * full and compact symbols for the same digits, checks that a tall size request gives a
 * taller-than-wide matrix, and checks that a format other than PDF_417 is rejected.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;

import datamatrix.DataMatrixWriterTest;

public class Pdf417WriterTest {

    @Test
    public void encodesTextWithItsHints() throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 5);
        hints.put(EncodeHintType.ERROR_CORRECTION, 4);
        hints.put(EncodeHintType.PDF417_COMPACTION, Compaction.TEXT);
        hints.put(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(4, 4, 3, 30));
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Zero width and height leave the size to the writer, so the width check below depends
        // only on the columns and the margin.
        BitMatrix symbol = new Pdf417Writer().encode("photo blend", BarcodeFormat.PDF_417, 0, 0, hints);
        assertEquals("photo blend", DataMatrixWriterTest.decode(symbol, new PDF417Reader()));
        // Four data columns at 17 modules each, start, stop and two row indicators, and the margin.
        assertEquals(4 * 17 + 17 + 18 + 2 * 17 + 2 * 5, symbol.getWidth());
        // The expected width works out to 68 + 17 + 18 + 34 + 10 = 147 modules. Every column of
        // the first and last row must be light, which shows the margin is applied above and below
        // as well.
        for (int x = 0; x < symbol.getWidth(); x++) {
            assertTrue(!symbol.get(x, 0) && !symbol.get(x, symbol.getHeight() - 1));
        }
    }

    @Test
    public void compactSymbolsDropTheRightSideAndTallRequestsRotate() throws Exception {
        Pdf417Writer writer = new Pdf417Writer();
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(2, 2, 3, 30));
        BitMatrix full = writer.encode("12345678901234567890", BarcodeFormat.PDF_417, 0, 0, hints);
        hints.put(EncodeHintType.PDF417_COMPACT, true);
        BitMatrix compact = writer.encode("12345678901234567890", BarcodeFormat.PDF_417, 0, 0, hints);
        // With margin 0 the last 30 columns end at the symbol's right edge: the full symbol has
        // dark modules there and the compact one has none.
        assertTrue(darkIn(full, full.getWidth() - 30) > 0);
        assertEquals(0, darkIn(compact, compact.getWidth() - 30));

        // Null hints and a 100 by 1000 request must still give a matrix that is taller than it is
        // wide.
        BitMatrix tall = writer.encode("12345678901234567890", BarcodeFormat.PDF_417, 100, 1000, null);
        assertTrue(tall.getHeight() > tall.getWidth());
        // The four-argument encode with QR_CODE must throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> writer.encode("x", BarcodeFormat.QR_CODE, 10, 10));
    }

    /**
     * Counts the dark modules in every row, from column fromX to the right edge.
     */
    private static int darkIn(BitMatrix m, int fromX) {
        int dark = 0;
        for (int x = fromX; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                dark += m.get(x, y) ? 1 : 0;
            }
        }
        return dark;
    }
}
