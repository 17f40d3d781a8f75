// Stand-in for MPAndroidChart (not served on Maven Central): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws its LineData plainly: grid, axis labels, limit lines, each data set as a line with
 * circles (and an optional fill), and a legend row. Data sets use the left axis. Touch and pinch
 * flags are kept but this chart does not zoom or highlight.
 */
public class LineChart extends View implements LineDataProvider {
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private LineData data;
    private boolean touchEnabled = true, pinchZoom;
    private float phaseX = 1f;
    private float dp;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        dp = getResources().getDisplayMetrics().density;
    }

    public Description getDescription() {
        return description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public LineData getData() {
        return data;
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Recomputes the data bounds and the axis ranges, then redraws. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
            xAxis.calculate(data.getXMin(), data.getXMax());
            axisLeft.calculate(data.getYMin(), data.getYMax());
            axisRight.calculate(data.getYMin(), data.getYMax());
        }
        invalidate();
    }

    /** Reveals the lines from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(10 * dp);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textH = fm.descent - fm.ascent;
        float left = getPaddingLeft() + 5 * dp, top = getPaddingTop() + 5 * dp + textH / 2;
        float right = getWidth() - getPaddingRight() - 5 * dp, bottom = getHeight() - getPaddingBottom() - 5 * dp;

        float legendH = Math.max(textH, 8 * dp) + 5 * dp;
        bottom -= legendH;
        float[] yTicks = ticks(axisLeft), yTicksRight = ticks(axisRight), xTicks = ticks(xAxis);
        if (axisLeft.isEnabled()) left += maxLabelWidth(axisLeft, yTicks) + 5 * dp;
        if (axisRight.isEnabled()) right -= maxLabelWidth(axisRight, yTicksRight) + 5 * dp;
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float xLabelW = maxLabelWidth(xAxis, xTicks);
        float xLabelH = (float) (Math.abs(xLabelW * Math.sin(angle)) + Math.abs(textH * Math.cos(angle)));
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom -= xLabelH + 5 * dp;
            else top += xLabelH + 5 * dp;
        }
        if (right <= left || bottom <= top) return;

        // Grid lines and axis labels.
        paint.setStrokeWidth(1f);
        for (float x : xTicks) {
            float px = px(x, left, right);
            gridLine(canvas, xAxis, px, top, px, bottom);
            if (!xAxis.isEnabled()) continue;
            float cy = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + 5 * dp + xLabelH / 2 : top - 5 * dp - xLabelH / 2;
            canvas.save();
            canvas.rotate(xAxis.getLabelRotationAngle(), px, cy);
            label(canvas, xAxis, xAxis.getFormattedLabel(x), Paint.Align.CENTER, px, cy - (fm.ascent + fm.descent) / 2);
            canvas.restore();
        }
        for (float y : yTicks) {
            float py = py(y, top, bottom);
            gridLine(canvas, axisLeft, left, py, right, py);
            if (axisLeft.isEnabled()) label(canvas, axisLeft, axisLeft.getFormattedLabel(y), Paint.Align.RIGHT, left - 5 * dp, py - (fm.ascent + fm.descent) / 2);
        }
        if (axisRight.isEnabled()) {
            for (float y : yTicksRight) {
                float py = bottom - (y - axisRight.getAxisMinimum()) / (axisRight.getAxisMaximum() - axisRight.getAxisMinimum()) * (bottom - top);
                label(canvas, axisRight, axisRight.getFormattedLabel(y), Paint.Align.LEFT, right + 5 * dp, py - (fm.ascent + fm.descent) / 2);
            }
        }
        paint.setColor(Color.GRAY);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        // Limit lines with their labels.
        for (LimitLine line : axisLeft.getLimitLines()) {
            float py = py(line.getLimit(), top, bottom);
            if (py < top || py > bottom) continue;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth() * dp);
            paint.setPathEffect(line.getDashPathEffect());
            path.reset();
            path.moveTo(left, py);
            path.lineTo(right, py);
            canvas.drawPath(path, paint);
            if (line.getLabel() == null || line.getLabel().isEmpty()) continue;
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(line.getTextSize() * dp);
            String pos = line.getLabelPosition().name();
            boolean atRight = pos.startsWith("RIGHT"), above = pos.endsWith("TOP");
            paint.setTextAlign(atRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float ty = above ? py - line.getLineWidth() * dp - 2 * dp : py + line.getLineWidth() * dp + paint.getTextSize();
            canvas.drawText(line.getLabel(), atRight ? right - 4 * dp : left + 4 * dp, ty, paint);
            paint.setTextSize(10 * dp);
        }

        // The data sets, clipped to the content area.
        canvas.save();
        canvas.clipRect(left, top - 1, right, bottom + 1);
        for (ILineDataSet set : data.getDataSets()) {
            int count = (int) Math.ceil(set.getEntryCount() * phaseX);
            if (count == 0) continue;
            path.reset();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) path.moveTo(px(e.getX(), left, right), py(e.getY(), top, bottom));
                else path.lineTo(px(e.getX(), left, right), py(e.getY(), top, bottom));
            }
            if (set.isDrawFilledEnabled()) {
                IFillFormatter ff = set.getFillFormatter();
                float fillY = py(ff != null ? ff.getFillLinePosition(set, this) : axisLeft.getAxisMinimum(), top, bottom);
                Path fill = new Path(path);
                fill.lineTo(px(set.getEntryForIndex(count - 1).getX(), left, right), fillY);
                fill.lineTo(px(set.getEntryForIndex(0).getX(), left, right), fillY);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                paint.setColor((set.getColor() & 0x00FFFFFF) | 0x55000000);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * dp);
            paint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float px = px(e.getX(), left, right), py = py(e.getY(), top, bottom);
                if (set.getCircleRadius() > 0) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(px, py, set.getCircleRadius() * dp, paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(px, py, set.getCircleRadius() * dp / 2, paint);
                    }
                }
                Drawable icon = e.getIcon();
                if (set.isDrawIconsEnabled() && icon != null) {
                    int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (16 * dp);
                    int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (16 * dp);
                    icon.setBounds((int) px - w / 2, (int) py - h / 2, (int) px + w / 2, (int) py + h / 2);
                    icon.draw(canvas);
                }
                if (set.getValueTextSize() > 0) {
                    paint.setColor(set.getColor());
                    paint.setTextSize(set.getValueTextSize() * dp);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(axisLeft.getFormattedLabel(e.getY()), px, py - set.getCircleRadius() * dp - 3 * dp, paint);
                }
            }
        }
        canvas.restore();

        // Legend: one form and label per data set along the bottom.
        paint.setTextSize(10 * dp);
        float lx = getPaddingLeft() + 5 * dp, ly = getHeight() - getPaddingBottom() - 5 * dp - legendH / 2 + 2.5f * dp;
        for (ILineDataSet set : data.getDataSets()) {
            float formSize = (Float.isNaN(set.getFormSize()) ? 8f : set.getFormSize()) * dp;
            paint.setColor(set.getColor());
            if (legend.getForm() == Legend.LegendForm.LINE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth((Float.isNaN(set.getFormLineWidth()) ? 3f : set.getFormLineWidth()) * dp);
                paint.setPathEffect(set.getFormLineDashEffect());
                path.reset();
                path.moveTo(lx, ly);
                path.lineTo(lx + formSize, ly);
                canvas.drawPath(path, paint);
                paint.setPathEffect(null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(lx, ly - formSize / 2, lx + formSize, ly + formSize / 2, paint);
            }
            lx += formSize + 4 * dp;
            String text = set.getLabel() != null ? set.getLabel() : "";
            label(canvas, xAxis, text, Paint.Align.LEFT, lx, ly - (fm.ascent + fm.descent) / 2);
            lx += paint.measureText(text) + 10 * dp;
        }
    }

    private float px(float x, float left, float right) {
        return left + (x - xAxis.getAxisMinimum()) / (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) * (right - left);
    }

    private float py(float y, float top, float bottom) {
        return bottom - (y - axisLeft.getAxisMinimum()) / (axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum()) * (bottom - top);
    }

    private void gridLine(Canvas canvas, AxisBase axis, float x0, float y0, float x1, float y1) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(90, 160, 160, 160));
        paint.setPathEffect(axis.getGridDashPathEffect());
        path.reset();
        path.moveTo(x0, y0);
        path.lineTo(x1, y1);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
    }

    private void label(Canvas canvas, AxisBase axis, String text, Paint.Align align, float x, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(axis.getTextColor());
        paint.setTextAlign(align);
        canvas.drawText(text, x, y, paint);
    }

    private float maxLabelWidth(AxisBase axis, float[] ticks) {
        float w = 0;
        for (float t : ticks) w = Math.max(w, paint.measureText(axis.getFormattedLabel(t)));
        return w;
    }

    /** About six evenly spaced values on a 1-2-5 step inside the axis range. */
    private static float[] ticks(AxisBase axis) {
        double min = axis.getAxisMinimum(), max = axis.getAxisMaximum(), raw = (max - min) / 6;
        if (!(raw > 0)) return new float[0];
        double mag = Math.pow(10, Math.floor(Math.log10(raw))), n = raw / mag;
        double step = (n > 5 ? 10 : n > 2 ? 5 : n > 1 ? 2 : 1) * mag;
        double first = Math.ceil(min / step) * step;
        int count = Math.max(0, (int) Math.floor((max - first) / step + 1e-6) + 1);
        float[] out = new float[count];
        for (int i = 0; i < count; i++) out[i] = (float) (first + i * step);
        return out;
    }
}
