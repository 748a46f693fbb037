/*
 * Hands ZxingWriter a new ZXing Codabar encoder for each instance.
 */
package linear;

import barcode.ZxingWriter;

public final class CodabarWriter extends ZxingWriter {

  public CodabarWriter() {
    super(new com.google.zxing.oned.CodaBarWriter());
  }

}
