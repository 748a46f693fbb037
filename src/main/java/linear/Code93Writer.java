/*
 * Hands ZxingWriter a new ZXing Code 93 encoder for each instance.
 */
package linear;

import barcode.ZxingWriter;

public final class Code93Writer extends ZxingWriter {

  public Code93Writer() {
    super(new com.google.zxing.oned.Code93Writer());
  }

}
