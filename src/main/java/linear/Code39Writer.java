/*
 * Hands ZxingWriter a new ZXing Code 39 encoder for each instance.
 */
package linear;

import barcode.ZxingWriter;

public final class Code39Writer extends ZxingWriter {

  public Code39Writer() {
    super(new com.google.zxing.oned.Code39Writer());
  }

}
