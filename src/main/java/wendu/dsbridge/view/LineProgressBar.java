/*
 * Draws a rectangle filled from the left edge, as wide as the given percent of the view's width,
 * in the chosen paint color.
 */
package wendu.dsbridge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 网页加载进度条：按进度填充的一条线
 */
public class LineProgressBar extends View {
    private Paint paint = new Paint();
    private int progress;

    public LineProgressBar(Context context) {
        super(context);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is computed as a float: progress 50 on a 300 px view fills 150 px. Values
        // outside 0 to 100 are drawn as given.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
