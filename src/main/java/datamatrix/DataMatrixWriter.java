/*
 * Wraps ZXing's Data Matrix encoder in the project's ZxingWriter type.
 */
package datamatrix;

import barcode.ZxingWriter;

public final class DataMatrixWriter extends ZxingWriter {

  public DataMatrixWriter() {
    super(new com.google.zxing.datamatrix.DataMatrixWriter());
  }

}
