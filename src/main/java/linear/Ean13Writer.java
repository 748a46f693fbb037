/*
 * Hands ZxingWriter a new ZXing EAN-13 encoder for each instance.
 */
package linear;

import barcode.ZxingWriter;

public final class Ean13Writer extends ZxingWriter {

  public Ean13Writer() {
    super(new com.google.zxing.oned.EAN13Writer());
  }

}
