/*
 * Hands ZxingWriter a new ZXing PDF417 encoder for each instance.
 */
package pdf417;

import barcode.ZxingWriter;

public final class Pdf417Writer extends ZxingWriter {

  public Pdf417Writer() {
    super(new com.google.zxing.pdf417.PDF417Writer());
  }

}
