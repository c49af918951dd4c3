/*
 * Draws the compass rose image turned about the view's centre by direction degrees. setDirection
 * stores the angle and invalidates the view, so the next onDraw uses it.
 */
package id.gits.gosukabumi.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import id.gits.gosukabumi.R;

public class Rose extends ImageView {
     int direction = 0;
     Paint paint = new Paint();
     
     public Rose(Context context) {
          super(context);
          paint.setColor(Color.WHITE);
          paint.setStrokeWidth(2);
          paint.setStyle(Paint.Style.STROKE);
          setImageResource(R.drawable.compassrose);
     }
     
     @Override
     public void onDraw(Canvas canvas) {
    	

          int h = this.getHeight();
          int w = this.getWidth();
     
          // Rotating the canvas before super.onDraw makes the inherited image drawing come out
          // turned, clockwise for positive values.
          canvas.rotate(direction, w/2, h/2);

          super.onDraw(canvas);
     }
     
     public void setDirection(int _direction) {
          direction = _direction;
          invalidate();
     }
     
}
