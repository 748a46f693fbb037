/*
 * Hands ZxingWriter a new ZXing Code 128 encoder for each instance.
 */
package linear;

import barcode.ZxingWriter;

public final class Code128Writer extends ZxingWriter {

  public Code128Writer() {
    super(new com.google.zxing.oned.Code128Writer());
  }

}
