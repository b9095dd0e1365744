// Stand-in for the calendar view library: small working replacement, members the app calls only.
package com.zallano;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Month grid drawn on a canvas: tap a day to select it, fling sideways for the next or previous
 * month. Days the intercept listener refuses are greyed and cannot be picked; days in the scheme
 * map get a dot in their scheme colour. Setting a range listener switches it to picking a start
 * and an end day. showYearSelectLayout shows the twelve months of a year to jump to one.
 */
public class CalendarView extends View {
    private final GregorianCalendar today = new GregorianCalendar();
    private int shownYear, shownMonth;
    private boolean yearMode, rangeMode, defaultSelect;
    private Calendar selected, rangeStart, rangeEnd;
    private Map<String, Calendar> schemeDate = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnCalendarRangeSelectListener rangeListener;
    private OnCalendarInterceptListener interceptListener;
    private OnYearChangeListener yearListener;
    private OnMonthChangeListener monthListener;
    private OnWeekChangeListener weekListener;
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG), fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int accent;
    private final float density;
    private final GestureDetector gestures;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        accent = a.getColor(0, 0xFF2196F3);
        a.recycle();
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(14 * density);
        shownYear = getCurYear();
        shownMonth = getCurMonth();
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) <= Math.abs(vy)) return false;
                if (yearMode) {
                    shownYear += vx < 0 ? 1 : -1;
                    if (yearListener != null) yearListener.onYearChange(shownYear);
                    invalidate();
                } else {
                    showMonth(shownYear, shownMonth + (vx < 0 ? 1 : -1), true);
                }
                return true;
            }
        });
    }

    public int getCurYear() { return today.get(java.util.Calendar.YEAR); }
    public int getCurMonth() { return today.get(java.util.Calendar.MONTH) + 1; }
    public int getCurDay() { return today.get(java.util.Calendar.DAY_OF_MONTH); }

    public void setOnCalendarSelectListener(OnCalendarSelectListener l) { selectListener = l; }
    public void setOnCalendarInterceptListener(OnCalendarInterceptListener l) { interceptListener = l; invalidate(); }
    public void setOnYearChangeListener(OnYearChangeListener l) { yearListener = l; }
    public void setOnMonthChangeListener(OnMonthChangeListener l) { monthListener = l; }
    public void setOnWeekChangeListener(OnWeekChangeListener l) { weekListener = l; }

    /** Switches the view to picking a range (start day, then end day). */
    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener l) {
        rangeListener = l;
        rangeMode = true;
    }

    public Map<String, Calendar> getSchemeDate() { return schemeDate; }

    public void setSchemeDate(Map<String, Calendar> map) {
        schemeDate = map == null ? new HashMap<>() : map;
        invalidate();
    }

    /** After this, turning to another month also selects a day of it (the same day number where it exists). */
    public void setDefaultMonthViewSelectDay() { defaultSelect = true; }

    public void setSelectCalendar(Calendar c) {
        selected = Calendar.of(c.getYear(), c.getMonth(), c.getDay());
        showMonth(c.getYear(), c.getMonth(), false);
    }

    /** Every day from the range's start to its end; empty until both ends are picked. */
    public List<Calendar> getSelectCalendarRange() {
        List<Calendar> list = new ArrayList<>();
        if (rangeStart == null || rangeEnd == null) return list;
        GregorianCalendar g = new GregorianCalendar(rangeStart.getYear(), rangeStart.getMonth() - 1, rangeStart.getDay());
        for (Calendar c = rangeStart; c.compareTo(rangeEnd) <= 0; c = dayOf(g)) {
            list.add(c);
            g.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    public void showYearSelectLayout(int year) {
        yearMode = true;
        shownYear = year;
        invalidate();
    }

    public void scrollToCurrent() {
        scrollToCalendar(getCurYear(), getCurMonth(), getCurDay(), true, true);
    }

    /** Shows the month of the day and selects the day; invokeListener reports it as a non-click selection. */
    public void scrollToCalendar(int year, int month, int day, boolean smooth, boolean invokeListener) {
        yearMode = false;
        showMonth(year, month, false);
        Calendar c = Calendar.of(year, month, day);
        if (isIntercepted(c)) return;
        select(c, false, invokeListener);
    }

    private static Calendar dayOf(GregorianCalendar g) {
        return Calendar.of(g.get(java.util.Calendar.YEAR), g.get(java.util.Calendar.MONTH) + 1, g.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private boolean isIntercepted(Calendar c) {
        return interceptListener != null && interceptListener.onCalendarIntercept(c);
    }

    private void showMonth(int year, int month, boolean byUser) {
        GregorianCalendar g = new GregorianCalendar(year, month - 1, 1);
        shownYear = g.get(java.util.Calendar.YEAR);
        shownMonth = g.get(java.util.Calendar.MONTH) + 1;
        if (monthListener != null) monthListener.onMonthChange(shownYear, shownMonth);
        if (byUser && defaultSelect && !rangeMode) {
            int day = Math.min(selected == null ? 1 : selected.getDay(), g.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
            Calendar c = Calendar.of(shownYear, shownMonth, day);
            if (!isIntercepted(c)) select(c, false, true);
        }
        invalidate();
    }

    private void select(Calendar c, boolean isClick, boolean notify) {
        Calendar old = selected;
        selected = c;
        if (notify && selectListener != null) selectListener.onCalendarSelect(c, isClick);
        if (weekListener != null && (old == null || weekStart(old) != weekStart(c))) weekListener.onWeekChange(week(c));
        invalidate();
    }

    private static long weekStart(Calendar c) {
        GregorianCalendar g = new GregorianCalendar(c.getYear(), c.getMonth() - 1, c.getDay());
        g.set(java.util.Calendar.DAY_OF_WEEK, g.getFirstDayOfWeek());
        return g.getTimeInMillis();
    }

    private static List<Calendar> week(Calendar c) {
        GregorianCalendar g = new GregorianCalendar();
        g.setTimeInMillis(weekStart(c));
        List<Calendar> list = new ArrayList<>();
        for (int i = 0; i < 7; i++, g.add(java.util.Calendar.DAY_OF_MONTH, 1)) list.add(dayOf(g));
        return list;
    }

    private float headerHeight() { return 32 * density; }

    /** Grid column (0..6) of the first of the shown month. */
    private int firstColumn() {
        GregorianCalendar g = new GregorianCalendar(shownYear, shownMonth - 1, 1);
        return (g.get(java.util.Calendar.DAY_OF_WEEK) - g.getFirstDayOfWeek() + 7) % 7;
    }

    private int daysInMonth() {
        return new GregorianCalendar(shownYear, shownMonth - 1, 1).getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private void onTap(float x, float y) {
        if (y < headerHeight()) return;
        if (yearMode) {
            int col = (int) (x / (getWidth() / 3f)), row = (int) ((y - headerHeight()) / ((getHeight() - headerHeight()) / 4f));
            yearMode = false;
            showMonth(shownYear, Math.min(11, row * 3 + col) + 1, true);
            return;
        }
        int col = (int) (x / (getWidth() / 7f)), row = (int) ((y - headerHeight()) / ((getHeight() - headerHeight()) / 6f));
        int day = row * 7 + col - firstColumn() + 1;
        if (day < 1 || day > daysInMonth()) return;
        Calendar c = Calendar.of(shownYear, shownMonth, day);
        if (isIntercepted(c)) {
            interceptListener.onCalendarInterceptClick(c, true);
            return;
        }
        if (!rangeMode) {
            select(c, true, true);
        } else if (rangeStart == null || rangeEnd != null || c.compareTo(rangeStart) < 0) {
            rangeStart = c;
            rangeEnd = null;
            if (rangeListener != null) rangeListener.onCalendarRangeSelect(c, false);
        } else {
            rangeEnd = c;
            if (rangeListener != null) rangeListener.onCalendarRangeSelect(c, true);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec);
        int h = (int) (headerHeight() + w / 7f * 6 * 0.8f);
        setMeasuredDimension(w, MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightSpec) : h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = headerHeight(), baseline = (text.descent() + text.ascent()) / 2;
        text.setColor(Color.GRAY);
        text.setFakeBoldText(false);
        if (yearMode) {
            String[] months = new DateFormatSymbols().getShortMonths();
            float cw = getWidth() / 3f, ch = (getHeight() - top) / 4f;
            canvas.drawText(String.valueOf(shownYear), getWidth() / 2f, top / 2 - baseline, text);
            text.setColor(Color.BLACK);
            for (int m = 0; m < 12; m++) {
                canvas.drawText(months[m], (m % 3 + 0.5f) * cw, top + (m / 3 + 0.5f) * ch - baseline, text);
            }
            return;
        }
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int first = new GregorianCalendar().getFirstDayOfWeek();
        float cw = getWidth() / 7f, ch = (getHeight() - top) / 6f, r = Math.min(cw, ch) * 0.4f;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(names[(first - 1 + i) % 7 + 1], (i + 0.5f) * cw, top / 2 - baseline, text);
        }
        int start = firstColumn();
        Calendar todayC = Calendar.of(getCurYear(), getCurMonth(), getCurDay());
        for (int day = 1, n = daysInMonth(); day <= n; day++) {
            int cell = start + day - 1;
            float cx = (cell % 7 + 0.5f) * cw, cy = top + (cell / 7 + 0.5f) * ch;
            Calendar c = Calendar.of(shownYear, shownMonth, day);
            boolean picked = rangeMode ? c.equals(rangeStart) || c.equals(rangeEnd) : c.equals(selected);
            boolean inRange = rangeMode && rangeStart != null && rangeEnd != null && c.compareTo(rangeStart) > 0 && c.compareTo(rangeEnd) < 0;
            if (picked || inRange) {
                fill.setColor(picked ? accent : (accent & 0x00FFFFFF) | 0x33000000);
                canvas.drawCircle(cx, cy, r, fill);
            }
            Calendar mark = schemeDate.get(c.toString());
            if (mark != null) {
                fill.setColor(mark.getSchemeColor() != 0 ? mark.getSchemeColor() : accent);
                canvas.drawCircle(cx, cy + r * 0.75f, 2.5f * density, fill);
            }
            text.setColor(picked ? Color.WHITE : isIntercepted(c) ? Color.LTGRAY : c.equals(todayC) ? accent : Color.BLACK);
            text.setFakeBoldText(c.equals(todayC));
            canvas.drawText(String.valueOf(day), cx, cy - baseline, text);
        }
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }
}
