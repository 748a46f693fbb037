package barcode;

import java.util.EnumMap;
import java.util.Map;

import matrix.BitMatrix;

/**
 * Base of the writers: ZXing's writer for the format does the encoding; the format and the hint
 * keys go over by name.
 */
public abstract class ZxingWriter implements Writer {

  private final com.google.zxing.Writer writer;

  protected ZxingWriter(com.google.zxing.Writer writer) {
    this.writer = writer;
  }

  @Override
  public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                                Map<EncodeHintType, ?> hints) throws WriterException {
    // A fresh map is built per call, so the caller's hints are never changed.
    Map<com.google.zxing.EncodeHintType, Object> zxingHints =
        new EnumMap<>(com.google.zxing.EncodeHintType.class);
    if (hints != null) {
      // valueOf throws IllegalArgumentException for a name ZXing lacks, so every hint constant
      // needs a ZXing twin.
      hints.forEach((key, value) ->
          zxingHints.put(com.google.zxing.EncodeHintType.valueOf(key.name()), value));
    }
    try {
      return new BitMatrix(writer.encode(contents,
          com.google.zxing.BarcodeFormat.valueOf(format.name()), width, height, zxingHints));
    } catch (com.google.zxing.WriterException e) {
      // Callers see only this package's exception, not ZXing's.
      throw new WriterException(e);
    }
  }

}
