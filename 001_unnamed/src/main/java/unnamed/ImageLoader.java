package unnamed;

import com.lannonia.droidbridge.app.MIDLetManager;

import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Reads the game's images through the bridge. A name like "/x.png" is looked up in the folder
 * MainCanvas chose for the screen size: othersDir for the splash logos (load), resDir for all
 * other art.
 */
final class ImageLoader {

    /** The image at a full resource path, or null when it is absent or unreadable. */
    static Image loadScreenImage(String path) {
        try {
            // A null stream means the resource is absent.
            InputStream in = MIDLetManager.getResourceAsStream(ImageLoader.class, path);
            if (in == null) {
                return null;
            }
            try {
                return Image.createImage(in);
            } finally {
                // The stream is closed even when decoding throws.
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    static Image load(String name) {
        return loadScreenImage(MainCanvas.othersDir + name);
    }

    static Image loadOptionalImage(String name) {
        return loadScreenImage(MainCanvas.resDir + name);
    }

    /** Callers use the image unchecked, so a missing one is an error here. */
    static Image loadImage(String name) {
        Image image = loadOptionalImage(name);
        if (image == null) {
            throw new IllegalStateException("Image not found: " + MainCanvas.resDir + name);
        }
        return image;
    }

    /** A sheet of cols x rows equal frames. */
    static Sprite loadSprite(String name, int cols, int rows) {
        return toSprite(loadImage(name), cols, rows);
    }

    static Sprite loadOptionalSprite(String name, int cols, int rows) {
        Image image = loadOptionalImage(name);
        return image == null ? null : toSprite(image, cols, rows);
    }

    private static Sprite toSprite(Image image, int cols, int rows) {
        // Frame size uses integer division. MIDP's Sprite throws IllegalArgumentException when the
        // sheet's width or height is not a multiple of the frame size, so sheets must divide
        // evenly. A 96x32 sheet with 3 cols and 1 row gives 32x32 frames.
        return new Sprite(image, image.getWidth() / cols, image.getHeight() / rows);
    }
}
