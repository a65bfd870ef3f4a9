/*
 * Turns a non-empty string into a Data Matrix symbol. It first checks the arguments and takes the
 * optional shape, minimum-size and maximum-size hints. HighLevelEncoder turns the text into
 * codewords, SymbolInfo.lookup picks a symbol size that fits them, and ErrorCorrection appends
 * ECC200 codewords. DefaultPlacement lays the codewords into a grid of data modules, then
 * buildSymbolMatrix adds the solid and alternating borders around each region and converts the
 * result to a BitMatrix. The output size is the symbol's module count; width and height are only
 * checked for being negative.
 */
package datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;

import com.google.zxing.common.BitMatrix;

import java.util.Map;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import com.google.zxing.qrcode.encoder.ByteMatrix;

/**
 * This object renders a Data Matrix code as a {@link BitMatrix}.
 */
public final class DataMatrixWriter implements Writer {

  /**
   * Encode Data Matrix BitMatrix from Data Matrix's private bit matrix representation, the
   * mapping matrix.
   *
   * @return {@link BitMatrix}
   */
  private static BitMatrix buildSymbolMatrix(DefaultPlacement placement, SymbolInfo symbolInfo) {
	    // The data width and height exclude the border modules, while the symbol width and height
	    // include them.
	    int symbolDataWidth = symbolInfo.getSymbolDataWidth();
	    int symbolDataHeight = symbolInfo.getSymbolDataHeight();
	    ByteMatrix symbolBytes = new ByteMatrix(symbolInfo.getSymbolWidth(),
	    		symbolInfo.getSymbolHeight());

	    // matrixY is the output row; it moves ahead of y by one for each added top or bottom
	    // border row.
	    int matrixY = 0;

	    // For example, in a 10x10 symbol with one 8x8 region, each data row becomes 1 left + 8
	    // data + 1 right = 10 columns, and the 8 data rows plus a top and a bottom row give 10
	    // rows.
	    for (int y = 0; y < symbolDataHeight; y++) {
	      // Fill the top edge with alternate 0 / 1
	      int matrixX;
	      // This is true at the first data row of each region (y = 0, matrixHeight, 2 *
	      // matrixHeight, and so on), and an extra row is written above it.
	      if ((y % symbolInfo.matrixHeight) == 0) {
	    	matrixX = 0;
	        for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
	          // Even columns are dark, so the top border starts dark at column 0.
	          symbolBytes.set(matrixX, matrixY, (x % 2) == 0);
	          matrixX++;
	        }
	        matrixY++;
	      }
	      matrixX = 0;
	      for (int x = 0; x < symbolDataWidth; x++) {
	        // Fill the left edge with full 1
	        if ((x % symbolInfo.matrixWidth) == 0) {
	          symbolBytes.set(matrixX, matrixY, true);
	          matrixX++;
	        }
	        // Place the module
	        symbolBytes.set(matrixX,matrixY, placement.getBit(x,y));
	        matrixX++;
	        // Fill the right edge with alternate 0 / 1
	        if ((x % symbolInfo.matrixWidth) == (symbolInfo.matrixWidth - 1)) {
	          // The right border follows the data row's parity, so rows with even y are dark.
	          symbolBytes.set(matrixX, matrixY,(y % 2) == 0);
	          matrixX++;
	        }
	      }
	      matrixY++;
	      // Fill the bottom edge with full 1
	      if ((y % symbolInfo.matrixHeight) == (symbolInfo.matrixHeight - 1)) {
	    	matrixX = 0;
	        for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
	          symbolBytes.set(matrixX, matrixY, true);
	          matrixX++;
	        }
	        matrixY++;
	      }
	    }
	    // symbolBytes now holds every data and border module at its final symbol position.
	    return toBitMatrix(symbolBytes);
	  }
	  
	  /**
	   * Converts a {@link ByteMatrix} into a {@link BitMatrix}.
	   */
	  private static BitMatrix toBitMatrix(ByteMatrix bitMatrix) {
	    int symbolWidth = bitMatrix.getWidth();
	    int symbolHeight = bitMatrix.getHeight();
	    BitMatrix matrix = new BitMatrix(symbolWidth, symbolHeight);
	    // Starts with all modules off, so only the cells stored as 1 end up set.
	    matrix.clear();
	    for (int x = 0; x < symbolWidth; x++) {
	      for (int y = 0; y < symbolHeight; y++) {
	        // ByteMatrix stores each true module as 1 and each false module as 0, so this copies
	        // exactly the dark modules.
	        if (bitMatrix.get(x, y) == 1) {
	          matrix.set(x, y);
	        }
	      }
	    }
	    return matrix;
	  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType,?> hints) {
    // An empty string is rejected here; a null string would throw from isEmpty before this check.
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }

    // Zero is accepted, because the requested size is not used to scale the output.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException(
          "Requested dimensions are too small: " + width + 'x' + height);
    }

    // FORCE_NONE is used unless a hint overrides it, so the symbol may be square or rectangular.
    SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
    Dimension minSize = null;
    Dimension maxSize = null;
    if (hints != null) {
      // Each hint is cast to its expected type, so a hint value of another type throws
      // ClassCastException.
      SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
      if (requestedShape != null) {
        shape = requestedShape;
      }
      Dimension requestedMinSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
      if (requestedMinSize != null) {
        minSize = requestedMinSize;
      }
      Dimension requestedMaxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
      if (requestedMaxSize != null) {
        maxSize = requestedMaxSize;
      }
    }
    String encodedString = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize);
    // The last argument asks lookup to fail instead of returning null when no symbol fits the
    // codeword count within the shape and size limits.
    SymbolInfo symbolInfo = SymbolInfo.lookup(encodedString.length(), shape, minSize, maxSize, true);
    // Adds the error-correction codewords for the chosen symbol to the data codewords.
    String encodeS = ErrorCorrection.encodeECC200(encodedString, symbolInfo);
    DefaultPlacement placement = new DefaultPlacement(encodeS, 
    		symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
    // place() must run before buildSymbolMatrix reads modules through getBit.
    placement.place();
    return buildSymbolMatrix(placement, symbolInfo);
  }
  
}
