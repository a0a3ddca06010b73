/*
 * Fixed table bounds, 10 units across (x from -5 to 5) and 16 units high (y from -8 to 8), plus a
 * factory that builds the textured table from them.
 */
package eu.gardaro.dice;

import android.content.Context;

public class PlayingAreaDimentions
{
   static final float kTableLeft   = -5.0f;
   static final float kTableRight  =  5.0f;
   static final float kTableTop    =  8.0f;
   static final float kTableBottom = -8.0f;

   private static GLTable sBaize = null;
   private static GLTexture sTexBaize;

   public static GLTable getTableSetup(Context context, int drawableBaize)
   {
      // Each call loads a new texture and a new GLTable, replacing the ones held in the static
      // fields.
      sTexBaize = new GLTexture(context, drawableBaize);

      sBaize = new GLTable(kTableLeft, kTableBottom,
                           kTableRight, kTableTop, -0.5f);

      sBaize.setFaceTexture(sTexBaize);
      return(sBaize);
   }
   
   public static float getTableLeft()
   {
      return(kTableLeft);
   }
   
   public static float getTableRight()
   {
      return(kTableRight);
   }
   
   public static float getTableTop()
   {
      return(kTableTop);
   }
   
   public static float getTableBottom()
   {
      return(kTableBottom);
   }
}
