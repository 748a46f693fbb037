package barcode;

import java.util.Map;

import matrix.BitMatrix;

/**
 * Encodes contents as a barcode of the given format, at least width by height pixels.
 */
public interface Writer {

  /**
   * A null hints map means no hints; ZxingWriter accepts it.
   */
  BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                   Map<EncodeHintType, ?> hints) throws WriterException;

}
