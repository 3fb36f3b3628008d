/*
 * Holds the string and int constants that QRGEncoder checks for its content type and QRGSaver
 * compares to choose JPEG or PNG; neither class is ever instantiated.
 */
package product.clicklabs.jugnoo.driver.utils.qrgenerator;

/**
 * Constants shared by QRGEncoder and QRGSaver.
 */
public final class QRGContents {

    /** Content type for plain text: the data is encoded exactly as given. */
    public static final String TEXT_TYPE = "TEXT_TYPE";

    private QRGContents() {
    }

    /** Image formats QRGSaver can write. */
    public static final class ImageType {
        public static final int IMAGE_PNG = 0;
        public static final int IMAGE_JPEG = 1;

        private ImageType() {
        }
    }
}
