import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing that MIDP's Graphics has no call for.
 */
public final class ImageRenderer {
   // Fills the rectangle with the ARGB colour, blended over what is already drawn.
   public static void fillTranslucentRect(Graphics g, int argb, int x, int y, int width, int height) {
      int[] pixels = new int[width * height];

      for(int i = 0; i < pixels.length; ++i) {
         pixels[i] = argb;
      }

      // true keeps each pixel's alpha. Anchor 0 places x, y at the image's top-left corner.
      g.drawImage(Image.createRGBImage(pixels, width, height, true), x, y, 0);
   }
}
