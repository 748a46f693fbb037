/*
 * Encodes three strings through MultiFormatWriter with a margin hint of 1 and prints each result's
 * size and a text picture of it, drawn with one string per dark or light cell. A failed encoding
 * is printed instead of ending main, so the third string, which has letters where EAN-13 holds
 * only digits, still gets its line.
 */
package examples;

import java.util.Map;

import barcode.BarcodeFormat;
import barcode.EncodeHintType;
import barcode.MultiFormatWriter;
import barcode.WriterException;
import matrix.BitMatrix;

/** barcode.MultiFormatWriter: a QR code and an EAN-13 as text rows, then an EAN-13 with letters. */
public class BarcodeExample {
    public static void main(String[] args) {
        // Two characters per cell keep the QR rows about as wide as they are tall in a monospaced
        // terminal.
        print("https://example.com/car", BarcodeFormat.QR_CODE, "##", "  ");
        print("5901234123457", BarcodeFormat.EAN_13, "#", " ");
        print("59012341234AB", BarcodeFormat.EAN_13, "#", " ");
    }

    private static void print(String contents, BarcodeFormat format, String dark, String light) {
        System.out.println(format + " " + contents + ":");
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(contents, format, 0, 2,
                    Map.of(EncodeHintType.MARGIN, 1));
            // The size is read from the returned matrix, so it shows what the writer actually
            // produced.
            System.out.println(matrix.getWidth() + "x" + matrix.getHeight() + " pixels");
            System.out.print(matrix.toString(dark, light));
        } catch (WriterException | IllegalArgumentException e) {
            System.out.println("rejected: " + e);
        }
    }
}
