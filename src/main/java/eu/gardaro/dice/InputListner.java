/*
 * Turns accelerometer and magnetometer readings into shake-triggered roll requests and device
 * pitch and roll, alongside gesture callbacks that take no action. onSensorChanged keeps the
 * latest copy of each sensor's values. When shaking is enabled in SystemPreferences, accelerometer
 * events also go through isShaking, and a detected shake calls the roller. getOrientation combines
 * the two stored readings. Only onResume and onPause register and unregister this listener, so
 * they must bracket the time events are wanted.
 */
package eu.gardaro.dice;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import eu.gardaro.dice.preferences.SystemPreferences;

public class InputListner
       implements GestureDetector.OnGestureListener, SensorEventListener
{
   private Sensor           mAccelerometer;
   private SensorManager    mSensorManager;
   
   /**
    * Set by each magnetic reading and cleared by getOrientation, so getOrientation succeeds at
    * most once per new magnetic sample.
    */
   boolean         mSensorReady = false;
   private I_Roller        mRoller;
   private float[]         mAccelerometerValues ;
   private float[]         mGeomagneticValues ;

   private static final String TAG = "InputListner";

   private static final float kHighPassFilter = 10.0f;

   private Sensor mGeomagnetic;
   
   /**
    * Running state for isShaking: the previous and current acceleration magnitudes, and the
    * decaying sum of their changes.
    */
   float mAccelLast;
   float mAccelCurrent;
   float mAccel;
   

   public InputListner(I_Roller r, SensorManager manager)
   {
      mRoller = r;
      mSensorManager = manager;

      mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      mGeomagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
   }
   
   @Override
   public void onSensorChanged(SensorEvent event)
   {
      switch (event.sensor.getType())
      {
      case Sensor.TYPE_MAGNETIC_FIELD:
         Log.v(TAG, "onSensorChanged("+event+") TYPE_MAGNETIC_FIELD");
         // The framework may reuse the event's values array, so a copy is stored for
         // getOrientation.
         mGeomagneticValues = event.values.clone();
         mSensorReady = true;
         break;
         
      case Sensor.TYPE_ACCELEROMETER:
         mAccelerometerValues = event.values.clone();
         // Shake detection runs only while enabled, so the mAccel state is not updated while
         // shaking is off.
         if (SystemPreferences.getinstance().getShaking())
         {
            if (isShaking(event))
            {
               Log.i(TAG, "onSensorChanged() Shaking");
               mRoller.onNewRollAttempt(); 
            }
         }
         break;
      }
   }
   
   private boolean isShaking(SensorEvent event)
   {
       float x = event.values[0];
       float y = event.values[1];
       float z = event.values[2];
       mAccelLast = mAccelCurrent;
       mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
       float delta = mAccelCurrent - mAccelLast;
       // mAccel decays by 0.9 per sample and adds the change in magnitude, so a steady reading
       // (about 9.8 at rest) lets it fade toward zero. A jump from 9.8 to 21 with mAccel at 0
       // gives 11.2, which squares to 125.4 and passes the 100 threshold, meaning |mAccel| is
       // above 10.
       mAccel = mAccel * 0.9f + delta;
       Log.v(TAG,"isShaking() mAccelLast, mAccelCurrent, (mAccel^2)="+mAccelLast+","+mAccelCurrent+",("+(mAccel*mAccel)+")");
       return((mAccel*mAccel) > 100.0);
   }
   
   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy)
   {
   }
   
   @Override
   public boolean onDown(MotionEvent e)
   {
      // Returning true reports the gesture as handled; the other gesture callbacks also return
      // true or do nothing.
      return(true);
   }
   
   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
   {
      return(true);
   }
   
   @Override
   public void onLongPress(MotionEvent e)
   {
      Log.d(TAG, "onLongPress() Long Press");
   }
   
   @Override
   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
   {
      return(true);
   }
   
   @Override
   public void onShowPress(MotionEvent e)
   {
   }
   
   @Override
   public boolean onSingleTapUp(MotionEvent e)
   {
      return(true);
   }

   public void onPause()
   {
      mSensorManager.unregisterListener(this, mAccelerometer);
      mSensorManager.unregisterListener(this, mGeomagnetic);
   }
   
   public void onResume()
   {
      // Uses the sensors fetched in the constructor; onPause must undo both registrations.
      mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
      mSensorManager.registerListener(this, mGeomagnetic, SensorManager.SENSOR_DELAY_NORMAL);
   }

   public boolean getOrientation(float[] pitch, float[] roll)
   {
      boolean result = false;
      if (mGeomagneticValues != null &&
          mAccelerometerValues != null &&
          mSensorReady)
      {
         mSensorReady = false;
         // 16-element arrays make getRotationMatrix produce 4x4 matrices, which getOrientation
         // accepts.
         float[] Rot = new float[16];
         float I[] = new float[16];
         SensorManager.getRotationMatrix(Rot, I, mAccelerometerValues, mGeomagneticValues);
         float[] orientation = new float[3];
         SensorManager.getOrientation(Rot, orientation);
         // Truncates the radian angle toward zero to one decimal: 0.37 becomes 0.3 and -0.37
         // becomes -0.3.
         pitch[0] = (int)(10.0f * (orientation[1])) / 10.0f;
         roll[0]  = (int)(10.0f * (orientation[2])) / 10.0f;

         Log.v(TAG, "Unfiltered: P="+orientation[1]+" R="+orientation[2]);
         Log.v(TAG, "Filtered: P="+pitch[0]+" R="+roll[0]);
         result = true;
      }
      return(result);
   }
}
