/*
 * Checks MultiFormatWriter's EAN-13 and QR output by reading single module positions, and checks
 * that contents the format cannot hold are refused.
 */
package barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import matrix.BitMatrix;
import org.junit.Test;

public class MultiFormatWriterTest {
  private final MultiFormatWriter writer = new MultiFormatWriter();

  @Test
  public void ean13IsDrawnBetweenItsGuardsWithTheMarginHint() throws WriterException {
    // With MARGIN 0 the 95 modules of an EAN-13 symbol fill the width: the 101 start guard gives
    // set, clear, set at 0 to 2, and the end guard's last bar sits at 94.
    BitMatrix matrix = writer.encode("5901234123457", BarcodeFormat.EAN_13, 0, 1,
        Map.of(EncodeHintType.MARGIN, 0));
    assertEquals(95, matrix.getWidth());
    assertTrue(matrix.get(0, 0));
    assertFalse(matrix.get(1, 0));
    assertTrue(matrix.get(2, 0));
    assertTrue(matrix.get(94, 0));
  }

  @Test
  public void qrCodeIsSquareWithAFinderInItsCorner() throws WriterException {
    // With no hints the QR code keeps a 4-module quiet zone, so (4, 4) is the finder pattern's
    // dark corner and (5, 5) is on its light ring.
    BitMatrix matrix = writer.encode("https://example.com/car", BarcodeFormat.QR_CODE, 0, 0, null);
    assertEquals(matrix.getWidth(), matrix.getHeight());
    assertTrue(matrix.get(4, 4));
    assertFalse(matrix.get(5, 5));
  }

  @Test
  public void badContentsAreRefused() {
    // Letters in EAN-13 contents throw IllegalArgumentException, while 8000 digits exceed what a
    // QR code can hold and throw WriterException.
    assertThrows(IllegalArgumentException.class,
        () -> writer.encode("59012341234AB", BarcodeFormat.EAN_13, 0, 1, null));
    assertThrows(WriterException.class,
        () -> writer.encode("9".repeat(8000), BarcodeFormat.QR_CODE, 0, 0, null));
  }
}
