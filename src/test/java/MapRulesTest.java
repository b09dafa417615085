/*
 * Loads a small map from a resource that takes the place of map00, and checks the tile tables and
 * isWalkable. It also calls the canvas's private box and band tests directly with chosen
 * coordinates.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the levels rest on: the map loader, isWalkable and the collision helpers. */
public class MapRulesTest {
   // 3 columns of 2 rows: a triple, a run of 2, a triple, a run of 1, a triple.
   private static final byte[] MAP = {3, 2, 1, 0, -1, -2, 0, 2, 9, 1, 7, -2, 0, 1, 0, 0, 20};

   private static boolean walkable(int tileX, int tileY) throws Exception {
      // Tiles are 16 pixels square, and isWalkable takes coordinates relative to the camera. That
      // is why the camera position is subtracted here.
      return ((Boolean) Game.call("isWalkable", 16 * tileX - Game.getInt("cameraX"), 16 * tileY - Game.getInt("cameraY"))).booleanValue();
   }

   @Test
   public void loaderRepeatsRunsAndIsWalkableBlocksOffTheMap() throws Exception {
      // The map resource only takes effect if this call is the one that starts the emulator in
      // this JVM.
      Game.startWith("map00", MAP);
      Game.waitFor("state", 106, 15000);
      Game.call("loadMap", 0);
      assertEquals(3, Game.getInt("mapWidth"));
      assertEquals(2, Game.getInt("mapHeight"));
      // The tables are indexed by column, then row: 3 arrays of 2 entries each.
      assertArrayEquals(new byte[][] {{1, 1}, {1, 9}, {9, 0}}, (byte[][]) Game.get("groundTiles"));
      assertArrayEquals(new byte[][] {{0, 0}, {0, 1}, {1, 0}}, (byte[][]) Game.get("idTiles"));
      assertArrayEquals(new byte[][] {{-1, -1}, {-1, 7}, {7, 20}}, (byte[][]) Game.get("attributeTiles"));

      // In this map, the cells with attribute -1 are walkable and cell (1,1), with attribute 7, is
      // not. Cells past the map's width or height, or at a negative column, are blocked.
      assertTrue(walkable(0, 0));
      assertTrue(walkable(1, 0));
      assertFalse(walkable(1, 1));
      assertFalse(walkable(3, 0));
      assertFalse(walkable(0, 2));
      assertFalse(walkable(-1, 0));
   }

   /**
    * The ints are boxed for reflection. Game.call matches a method by its name and number of
    * arguments only.
    */
   private static boolean call(String name, int... a) throws Exception {
      Object[] args = new Object[a.length];
      for (int i = 0; i < a.length; i++) {
         args[i] = a[i];
      }
      return ((Boolean) Game.call(name, args)).booleanValue();
   }

   @Test
   public void collisionHelpers() throws Exception {
      Game.start();
      // Boxes that only touch count as overlapping.
      assertTrue(call("intersects", 0, 0, 10, 10, 10, 10, 5, 5));
      assertFalse(call("intersects", 0, 0, 10, 10, 11, 0, 5, 5));
      assertFalse(call("intersects", 0, 0, 10, 10, 0, 11, 5, 5));
      // A 30-pixel band under the edge that rises 30 over 60 pixels right of the base ...
      assertTrue(call("inRangeRight", 20, 90, 0, 100, 60, 30));
      assertTrue(call("inRangeRight", 20, 60, 0, 100, 60, 30));
      assertFalse(call("inRangeRight", 20, 91, 0, 100, 60, 30));
      assertFalse(call("inRangeRight", 20, 59, 0, 100, 60, 30));
      assertTrue(call("inRangeRight", 75, 63, 0, 100, 60, 30));
      assertFalse(call("inRangeRight", 76, 62, 0, 100, 60, 30));
      // A point left of the base is outside the band on its right.
      assertFalse(call("inRangeRight", -1, 100, 0, 100, 60, 30));
      // ... and left of it.
      assertTrue(call("inRangeLeft", 80, 90, 100, 100, 60, 30));
      assertFalse(call("inRangeLeft", 80, 91, 100, 100, 60, 30));
      assertTrue(call("inRangeLeft", 36, 68, 100, 100, 60, 30));
      assertFalse(call("inRangeLeft", 35, 68, 100, 100, 60, 30));
      // A point right of the base is outside the band on its left.
      assertFalse(call("inRangeLeft", 101, 100, 100, 100, 60, 30));
   }
}
