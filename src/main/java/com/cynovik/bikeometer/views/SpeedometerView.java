/*
 * Draws a speed gauge as a red filled wedge in a square view. setSpeed stores the value and calls
 * invalidate, which makes onDraw redraw. onDraw caps the speed at 60, turns it into an angle of
 * speed*π/120 radians, and fills the polygon between the bottom edge and that angle.
 */
package com.cynovik.bikeometer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cynovik.bikeometer.R;

public class SpeedometerView extends View {

    private Context context;
    /**
     * Read by onDraw. At 0 the triangle has no area, so nothing shows.
     */
    private float speed=0;
    private Paint fillPaint;


    public SpeedometerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }

    private void init() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.redColor));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(speed>60){
            speed=60;
        }
        int width = canvas.getWidth();
        // Side of the square that is drawn into, a tenth smaller than the canvas width; width 500
        // gives 450.
        float height = width - (width / 10);
        // The filled area sweeps from the bottom edge (0) up through the left edge (30)
        // and across the top edge towards the right (60), pivoting on the bottom-right corner.
        Float verticalLineEndingY=null;
        if(speed<30){
            // The tangent places the wedge tip on the left edge. Speed 15 gives tan(π/8)≈0.414, so
            // y≈0.586*height; speed 30 gives tan(π/4)=1, which is y=0.
            verticalLineEndingY = (float) (height- (height*Math.tan(speed*Math.PI/120)));
            Path path=new Path();
            path.moveTo(height,height);
            path.lineTo(0,height);
            path.lineTo(0,verticalLineEndingY);
            path.lineTo(height,height);
            canvas.drawPath(path,fillPaint);
        }else{
            float differenceFromMaxSpeed=(60-(speed));
            // Counting down from 60 keeps the angle at or below π/4, so tan stays within 0..1. The
            // result is used as an x on the top edge, from 0 at speed 30 to height at speed 60.
            verticalLineEndingY = (float) (height-(height*Math.tan(differenceFromMaxSpeed*Math.PI/120)));

            Path path=new Path();
            path.moveTo(height,height);
            path.lineTo(0,height);
            path.lineTo(0,0);
            path.lineTo(verticalLineEndingY,0);
            path.lineTo(height,height);
            canvas.drawPath(path,fillPaint);

        }
    }

    /**
     * invalidate schedules onDraw, so a new value shows on the next frame.
     */
    public void setSpeed(float speed){
        this.speed=speed;
        invalidate();
    }
}
