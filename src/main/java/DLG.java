import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts: it creates the one GameCanvas and shows it.
 */
public final class DLG extends MIDlet {
   // The running MIDlet; GameCanvas loads its maps next to this class and ends the game through it.
   public static DLG instance;
   private GameCanvas canvas;

   public DLG() {
      // Set when the MIDlet is constructed, before startApp creates the canvas, so GameCanvas can
      // already reach it.
      instance = this;
   }

   protected final void startApp() {
      // startApp runs again after a pause, so the canvas is created only once.
      if(this.canvas == null) {
         this.canvas = new GameCanvas();
      }

      Display.getDisplay(this).setCurrent(this.canvas);
   }

   protected final void pauseApp() {
   }

   protected final void destroyApp(boolean unconditional) {
      // Ends the MIDlet whether or not unconditional is set.
      this.notifyDestroyed();
   }
}
