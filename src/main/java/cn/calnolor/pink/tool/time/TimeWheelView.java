package cn.calnolor.pink.tool.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/** A date wheel: the platform DatePicker in its spinner style (year, month, day wheels). */
public class TimeWheelView extends DatePicker {

    public TimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_DatePicker);
    }

    /** Moves the wheels to the day of the given epoch seconds. */
    public void setCurrentTime(String seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(seconds) * 1000L);
        updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** Date wheels are the only kind this view has, which is what true asks for. */
    public void setIsDate(boolean isDate) {
    }

    /** The year wheel spans the given number of years back from this year, through this year. */
    public void setAllTimeYear(int years) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.clear();
        c.set(year - years, Calendar.JANUARY, 1);
        setMinDate(c.getTimeInMillis());
        c.set(year, Calendar.DECEMBER, 31);
        setMaxDate(c.getTimeInMillis());
    }

    public String getCenterTime() {
        return String.format(Locale.CHINA, "%04d年%02d月%02d日", getYear(), getMonth() + 1, getDayOfMonth());
    }
}
