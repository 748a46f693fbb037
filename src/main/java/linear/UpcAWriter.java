/*
 * Hands ZxingWriter a new ZXing UPC-A encoder for each instance.
 */
package linear;

import barcode.ZxingWriter;

public final class UpcAWriter extends ZxingWriter {

  public UpcAWriter() {
    super(new com.google.zxing.oned.UPCAWriter());
  }

}
