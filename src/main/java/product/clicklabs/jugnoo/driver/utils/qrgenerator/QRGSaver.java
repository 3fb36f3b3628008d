/*
 * Writes a bitmap to disk and reports where it went. save derives both the file extension and the
 * compression format from the same jpeg flag, so the name and the bytes always agree.
 */
package product.clicklabs.jugnoo.driver.utils.qrgenerator;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap to folder/name.jpg or folder/name.png, creating the folder and replacing an
 * existing file of that name.
 */
public class QRGSaver {

    /**
     * Returns the absolute path of the written file, or null when the folder cannot be created or
     * the image cannot be written.
     */
    public String save(String saveLocation, String imageName, Bitmap bitmap, int imageType) {
        // Any imageType other than IMAGE_JPEG, including unknown values, gives a PNG.
        boolean jpeg = imageType == QRGContents.ImageType.IMAGE_JPEG;
        File folder = new File(saveLocation);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, imageName + (jpeg ? ".jpg" : ".png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 applies to JPEG; PNG is lossless and ignores it.
            boolean written = bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
            return written ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
