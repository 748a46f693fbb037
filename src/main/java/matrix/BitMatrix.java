package matrix;

/**
 * A barcode's modules as a grid of pixels, true where the pixel is dark.
 */
public final class BitMatrix {

  private final com.google.zxing.common.BitMatrix bits;

  public BitMatrix(com.google.zxing.common.BitMatrix bits) {
    this.bits = bits;
  }

  public int getWidth() {
    return bits.getWidth();
  }

  public int getHeight() {
    return bits.getHeight();
  }

  /**
   * x is the column and y the row; nothing here checks that they are inside the grid.
   */
  public boolean get(int x, int y) {
    return bits.get(x, y);
  }

  /** One text row a pixel row, setString for a dark pixel and unsetString for a light one. */
  public String toString(String setString, String unsetString) {
    // Example: a 2×1 grid, dark then light, with "X " and "  " gives "X   " followed by a line
    // break.
    return bits.toString(setString, unsetString);
  }

}
