/*
 * Hands ZxingWriter a new ZXing UPC-E encoder for each instance.
 */
package linear;

import barcode.ZxingWriter;

public final class UpcEWriter extends ZxingWriter {

  public UpcEWriter() {
    super(new com.google.zxing.oned.UPCEWriter());
  }

}
