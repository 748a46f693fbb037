/*
 * Aztec barcode writer; ZXing's Aztec writer does the encoding.
 */
package aztec;

import barcode.ZxingWriter;

public final class AztecWriter extends ZxingWriter {

  public AztecWriter() {
    super(new com.google.zxing.aztec.AztecWriter());
  }

}
