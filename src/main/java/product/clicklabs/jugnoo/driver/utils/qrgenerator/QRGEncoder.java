/*
 * Turns text into an ARGB bitmap of a QR code using ZXing. The constructor rejects any type other
 * than QRGContents.TEXT_TYPE and keeps the text and side length. The colour setters may be called
 * at any time before getBitmap, which reads both colours while it fills each pixel. Each getBitmap
 * call encodes again, so changing a colour and calling it again gives a new bitmap.
 */
package product.clicklabs.jugnoo.driver.utils.qrgenerator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a square QR code of the given text, dimension pixels wide, dark modules in colorBlack and
 * the rest (quiet zone included) in colorWhite. Only QRGContents.TEXT_TYPE is supported; the
 * bundle is not read.
 */
public class QRGEncoder {

    private final String contents;
    private final int dimension;
    private int colorBlack = Color.BLACK;
    private int colorWhite = Color.WHITE;

    public QRGEncoder(String data, Bundle bundle, String type, int dimension) {
        if (!QRGContents.TEXT_TYPE.equals(type)) {
            throw new IllegalArgumentException("Unsupported QR content type: " + type);
        }
        this.contents = data;
        this.dimension = dimension;
    }

    public int getColorBlack() {
        return colorBlack;
    }

    public void setColorBlack(int colorBlack) {
        this.colorBlack = colorBlack;
    }

    public int getColorWhite() {
        return colorWhite;
    }

    public void setColorWhite(int colorWhite) {
        this.colorWhite = colorWhite;
    }

    /**
     * Throws WriterException when the text does not fit in a QR code.
     */
    public Bitmap getBitmap() throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 so that text outside ISO-8859-1 survives a scan.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // QRCodeWriter scales the code to the requested size and pads the rest with quiet zone.
        // The matrix can come out larger than dimension when the code needs more modules than fit,
        // so width and height are read back from it.
        BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The array is row-major: pixel (x, y) sits at y * width + x, which is the layout
        // setPixels expects with stride width. For example, with width 200 the pixel (3, 2) is at
        // index 403.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? colorBlack : colorWhite;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
