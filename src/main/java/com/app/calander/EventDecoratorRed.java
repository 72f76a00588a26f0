/*
 * Marks days from a fixed set with a dot and behaves exactly like EventDecorator; the dot uses
 * whatever color the caller passes in.
 */
package com.app.calander;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

public class EventDecoratorRed implements DayViewDecorator {

    private int color;
    private HashSet<CalendarDay> dates;

    public EventDecoratorRed(int color, Collection<CalendarDay> dates) {
        this.color = color;
        // Copying the dates fixes the marked set at construction; days are matched by CalendarDay
        // equality.
        this.dates = new HashSet<>(dates);

    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Draws the same radius-5 dot as EventDecorator, in the given color.
        view.addSpan(new DotSpan(5, color));
    }
}
