/*
 * Hands ZxingWriter a new ZXing ITF encoder for each instance.
 */
package linear;

import barcode.ZxingWriter;

public final class ItfWriter extends ZxingWriter {

  public ItfWriter() {
    super(new com.google.zxing.oned.ITFWriter());
  }

}
