package barcode;

/**
 * Thrown when contents can't be encoded in the requested format, e.g. too much data for it.
 */
public final class WriterException extends Exception {

  public WriterException(Throwable cause) {
    // It takes the cause's message, so callers see ZXing's reason directly.
    super(cause.getMessage(), cause);
  }

}
