/*
 * Turns an image path into a MIDP Image and can shrink it to fit a 64x48 box. A path is read
 * either from a file: URL through FileConnection or as a JAR resource. loadImage chains openImage,
 * fitToBox and scaleImage. fitToBox picks target dimensions that keep the aspect ratio and never
 * exceed the source, and scaleImage builds the result by nearest-pixel sampling, one source row at
 * a time, into a new RGB image. Every method is synchronized on the loader, and the last opened
 * stream is kept in a shared field.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public final class ImageLoader
{

    /**
     * Replaced on every openImage call; the file branch closes it before returning.
     */
    private InputStream stream;

    public final synchronized Image loadImage(String path) 
    throws Throwable
    {
        // Fits into a 64x48 box with zero margin, so the result is at most 64 wide and 48 high.
        return fitToBox(openImage(path), 64, 48, 0);
    }

    public final synchronized Image openImage(String path)
            throws Throwable {
        // A "file:" URL goes through FileConnection, opened for reading. Other paths are JAR
        // resources.
        if (path.startsWith("file:")) {
            FileConnection fileConnection = (FileConnection)Connector.open(path, Connector.READ);
            if (!fileConnection.exists()) {
                fileConnection.create();
            }
            stream = fileConnection.openInputStream();
            // The finally block closes both the stream and the connection whether createImage
            // returns or throws.
            try {
                return Image.createImage(stream);
            } finally {
                stream.close();
                fileConnection.close();
            }
        }
        // Resource paths resolve against this class, so a leading slash, as in the default paths,
        // means the JAR root.
        stream = getClass().getResourceAsStream(path);
        return Image.createImage(stream);
    }
    
    private synchronized Image fitToBox(Image image, int boxWidth, int boxHeight, int margin)
    {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        int targetWidth = boxWidth - margin;
        int targetHeight = boxHeight - margin;
        int scaledWidth = 0;
        int scaledHeight = 0;

        // The longer side is fitted first and the other side is derived from the ratio; if that
        // overflows, the other side is pinned instead. A 100x100 image gives width 64 and height
        // 64, which exceeds 48, so the height becomes 48 and the width 48*100/100 = 48.
        if(imageWidth >= imageHeight){
            scaledWidth = targetWidth;
            scaledHeight = (scaledWidth * imageHeight) / imageWidth;
            if(scaledHeight > targetHeight){
                scaledHeight = targetHeight;
                scaledWidth = (scaledHeight * imageWidth) / imageHeight;
            }
        }
        else{
            scaledHeight = targetHeight;
            scaledWidth = (scaledHeight * imageWidth) / imageHeight;
            if(scaledWidth > targetWidth){
                scaledWidth = targetWidth;
                scaledHeight = (scaledWidth * imageHeight) / imageWidth;
            }
        }

        // Each side is clamped separately to the source size, so a small image is never enlarged.
        if(imageWidth < scaledWidth) {
            scaledWidth = imageWidth;
        }
        if(imageHeight < scaledHeight) {
            scaledHeight = imageHeight;
        }

        return scaleImage(image, scaledWidth, scaledHeight);
    }
    
    private static synchronized Image scaleImage(final Image original, final int scaledWidth, final int scaledHeight) {
        final int originalWidth = original.getWidth();
        final int originalHeight = original.getHeight();

        // The horizontal factor is used for both rows and columns
        final int scaleFactor = originalWidth / scaledWidth;
        // Holds one full source row, refilled by getRGB for each output row.
        final int[] sourceRGB = new int[originalWidth];

        final int[] scaledRGB = new int[scaledWidth * scaledHeight];
        
        final int[] xRemapping = new int[scaledWidth];

        // Precomputes which source column each output column samples. After each step of
        // scaleFactor, offX projects where sampling would end if every remaining column also
        // stepped by the factor. Overshooting originalWidth pulls the position back by one, and
        // falling short by more than one factor pushes it forward by one. For 128 columns scaled
        // to 64 (factor 2), the map starts 0, 1, 2, 4, 6 and ends at 124.
        int mapX = 0;
        for (int x = 0; x < scaledWidth; x++) {
            xRemapping[x] = mapX;
            mapX += scaleFactor;
            int offX = mapX + (scaledWidth - x) * scaleFactor;
            if (offX > originalWidth)
                mapX--;
            else if (offX < originalWidth - scaleFactor)
                mapX++;
        }
        int originalY = 0;
        int index = 0;
        // Rows use the same projected correction against originalHeight, and each output row
        // appends its sampled columns to scaledRGB in row-major order.
        for (int y = 0; y < scaledHeight; y++) {
            original.getRGB(sourceRGB, 0, originalWidth, 0, originalY, originalWidth, 1);
            for (int x = 0; x < scaledWidth; x++) {
                scaledRGB[index++] = sourceRGB[xRemapping[x]];
            }
            originalY += scaleFactor;
            int fracY = originalY + (scaledHeight - y) * scaleFactor;
            if (fracY > originalHeight)
                originalY--;
            else if (fracY < originalHeight - scaleFactor)
                originalY++;
        }
        // false means alpha is not processed, so the pixels are treated as fully opaque.
        return Image.createRGBImage(scaledRGB, scaledWidth, scaledHeight, false);
    }

}
