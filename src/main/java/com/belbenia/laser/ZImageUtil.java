package com.belbenia.laser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import com.PrilaLor.CoordinateConversionUtil;
import com.PrilaLor.MapFactory;
import com.PrilaLor.SweepMap;

import java.util.List;

/** Draws the room names onto a map preview. */
public class ZImageUtil {
    /**
     * A copy of bitmap with each named room's name centred at its label position; null when there
     * is no bitmap or map.
     */
    public static Bitmap drawTextToBitmap(Context context, List<SweepMap.AutoAreaValueBean> rooms, SweepMap sweepMap, Bitmap bitmap) {
        if (bitmap == null || sweepMap == null) return null;
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (rooms == null) return out;
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        for (SweepMap.AutoAreaValueBean room : rooms) {
            List<Integer> pos = room.getPos();
            if (room.getName() == null || pos == null || pos.size() != 2) continue;
            Point p = CoordinateConversionUtil.pointToPixel(new Point(pos.get(0), pos.get(1)), sweepMap,
                    MapFactory.scale, new PointF(0, 0));
            canvas.drawText(room.getName(), p.x, p.y, paint);
        }
        return out;
    }
}
