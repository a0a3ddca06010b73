/*
 * A 4x4 float matrix in row-vector form: a point is multiplied as [x y z 1] by the matrix, so
 * translation sits in row 3.
 */
package eu.gardaro.dice;

public class M4
{
   public float m[][];

   public M4()
   {
      m = new float[4][4];
   }

   public M4(M4 in)
   {
      m = new float[4][4];
      for (int i=0; i<4; ++i)
      {
         for (int j=0; j<4; ++j)
         {
            m[i][j] = in.m[i][j];
         }
      }
   }

   public void multiply(GLVertex v, GLVertex glv)
   {
      // Computes the row vector [x y z 1] times m and writes it into glv. The fourth column is not
      // used, so no perspective divide takes place.
      glv.x = v.x * m[0][0] + v.y * m[1][0] + v.z * m[2][0] + m[3][0];
      glv.y = v.x * m[0][1] + v.y * m[1][1] + v.z * m[2][1] + m[3][1];
      glv.z = v.x * m[0][2] + v.y * m[1][2] + v.z * m[2][2] + m[3][2];
   }
   
   public M4 multiply(M4 in)
   {
      // Returns a new matrix, this times in, and leaves both operands unchanged. With row vectors,
      // a point transformed by the product gets this first, then in.
      M4 out = new M4();
      float[][] a = m;
      float[][] b = in.m;
      for (int i=0; i<4; ++i)
      {
         for (int j=0; j<4; ++j)
         {
            out.m[i][j] =  a[i][0] * b[0][j]
                         + a[i][1] * b[1][j]
                         + a[i][2] * b[2][j]
                         + a[i][3] * b[3][j];
         }
      }
      return(out);
   }

   public void setIdentity()
   {
      for (int i=0; i<4; ++i)
      {
         for (int j=0; j<4; ++j)
         {
            m[i][j] = (i==j)?1.0f:0f;
         }
      }
   }

   @Override
   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("[ ");
      for (int i=0; i<4; ++i)
      {
         for (int j=0; j<4; ++j)
         {
            sb.append(m[i][j]);
            sb.append(" ");
         }
         if (i<3)
         {
            sb.append("\n  ");
         }
      }
      sb.append(" ]");
      return(sb.toString());
   }
}
