/*
 * Hands ZxingWriter a new ZXing EAN-8 encoder for each instance.
 */
package linear;

import barcode.ZxingWriter;

public final class Ean8Writer extends ZxingWriter {

  public Ean8Writer() {
    super(new com.google.zxing.oned.EAN8Writer());
  }

}
