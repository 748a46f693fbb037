/*
 * Hands ZxingWriter a new ZXing QR code encoder for each instance.
 */
package qrcode;

import barcode.ZxingWriter;

public final class QrCodeWriter extends ZxingWriter {

  public QrCodeWriter() {
    super(new com.google.zxing.qrcode.QRCodeWriter());
  }

}
