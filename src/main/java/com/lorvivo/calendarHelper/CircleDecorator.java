package com.lorvivo.calendarHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

/**
 * Puts the drawable behind each of the given dates. The dates are copied, so later changes to the
 * caller's collection are not seen.
 */
public class CircleDecorator implements DayViewDecorator {

    private final HashSet<CalendarDay> dates;
    private final Drawable drawable;

    public CircleDecorator(Context context, Collection<CalendarDay> dates, Drawable drawable) {
        this.dates = new HashSet<>(dates);
        this.drawable = drawable;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
    }
}
