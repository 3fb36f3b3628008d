/*
 * Holds one slot's contents; a slot counts as empty only when file is null and image is null or
 * empty.
 */
package product.clicklabs.jugnoo.driver.camera;

import java.io.File;

/**
 * One photo slot of CustomCamera: a local file taken on this device, a remote image URL, or
 * neither when the slot is empty.
 */
public class Photos {

    private File file;
    private String image;

    /**
     * Either argument may be null; CustomCamera starts every slot with both null.
     */
    public Photos(File file, String image) {
        this.file = file;
        this.image = image;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getImage() {
        return image;
    }
}
