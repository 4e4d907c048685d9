/*
 * Tests rules that need no screen: the date arithmetic and format conversions in Data, the RegExp
 * validators, the split of memos at the start of today, and a year's spending per month from
 * MCheck.
 */
package com.cb.check_my_car;

import com.cb.check_my_car.entity.EFilter;
import com.cb.check_my_car.entity.EMemo;
import com.cb.check_my_car.model.MCheck;
import com.cb.check_my_car.model.MMemo;
import com.cb.check_my_car.model.MReminder;
import com.cb.check_my_car.utils.Data;
import com.cb.check_my_car.utils.RegExp;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class DataRulesTest extends AppTestBase {

    @Test
    public void dateConversions() {
        // A negative amount moves the time back. 00:10 on 1 March minus 30 minutes is 23:40 on the
        // leap day, 29 February, and that is 30 minutes before the first time.
        String reminder = Data.subtractMinutes("2024-03-01 00:10", -30);
        assertEquals("2024-02-29 23:40", reminder);
        assertEquals(30, Data.getMinuteDifference("2024-03-01 00:10", reminder));
        // The day is kept where possible and otherwise falls back to the month's last day: 31
        // January plus one month is 29 February 2024, and 31 August plus six is 28 February 2025.
        assertEquals("2024-02-29 08:00", Data.addMonths("2024-01-31 08:00", 1));
        assertEquals("2025-02-28 08:00", Data.addMonths("2024-08-31 08:00", 6));
        assertEquals("2024-03-01 08:00", Data.addDays("2024-02-29 08:00", 1));
        assertEquals("2024-03-09", Data.toStringDate("09-03-2024", "dd-MM-yyyy", "yyyy-MM-dd"));
        // An empty string comes back for empty input and for a day that does not exist.
        assertEquals("", Data.toStringDate("", "dd-MM-yyyy", "yyyy-MM-dd"));
        assertEquals("", Data.toStringDate("30-02-2024", "dd-MM-yyyy", "yyyy-MM-dd"));
    }

    @Test
    public void memosSplitAtMidnight() {
        long v = vehicle("Car");
        // LocalDate.now ties the test to today's date. The true list holds the 23:59 memo and the
        // false list the 00:00 one, so the split falls at the start of today.
        memo(v, "yesterday", LocalDate.now().minusDays(1) + " 23:59", 0);
        memo(v, "today", LocalDate.now() + " 00:00", 0);
        MMemo mMemo = new MMemo(app, new MReminder(app));
        assertEquals("yesterday", titles(mMemo.getItems(v, true)));
        assertEquals("today", titles(mMemo.getItems(v, false)));
    }

    @Test
    public void regExpChecks() {
        // 31-02-2024 passes the pattern and fails only the calendar check, and 9:5 fails because
        // each field needs two digits.
        assertTrue(RegExp.controllaData("31-12-2024"));
        assertFalse(RegExp.controllaData("2024-12-31"));
        assertFalse(RegExp.controllaData("32-01-2024"));
        assertFalse(RegExp.controllaData("31-02-2024"));
        assertTrue(RegExp.controllaOra("23:59"));
        assertFalse(RegExp.controllaOra("24:00"));
        assertFalse(RegExp.controllaOra("9:5"));
        assertTrue(RegExp.controllaEmail("first.last@mail.example.com"));
        assertFalse(RegExp.controllaEmail("me@example"));
        assertFalse(RegExp.controllaEmail("me example.com"));
    }

    @Test
    public void yearStatisticsByMonth() {
        long v = vehicle("Car");
        check(v, 1, "oil", "2023-01-05", 10);
        check(v, 2, "tyres", "2023-01-20", 5.5);
        check(v, 1, "wash", "2023-03-31", 7);
        check(v, 1, "old", "2022-01-10", 100);
        Map<Integer, EFilter> one = new MCheck(app).getYearStatistics(2023, 1);
        Map<Integer, EFilter> all = new MCheck(app).getYearStatistics(2023, 0);
        assertEquals(12, all.size());
        assertEquals(10f, one.get(1).getValue(), 0.001);
        assertEquals(7f, one.get(3).getValue(), 0.001);
        assertEquals(15.5f, all.get(1).getValue(), 0.001);
        assertEquals(0f, all.get(2).getValue(), 0.001);
        assertEquals(7f, all.get(3).getValue(), 0.001);
    }

    private static String titles(List<EMemo> memos) {
        StringBuilder s = new StringBuilder();
        // Joins the titles with a comma before every title except the first.
        for (EMemo m : memos) s.append(s.length() > 0 ? "," : "").append(m.getTitle());
        return s.toString();
    }
}
