/*
 * Builds a five-day forecast and lets WeatherInfoActivity load it from a fake server. It then
 * checks that the chart fits in the window and that each of the last days' views shows whole once
 * scrolled to.
 */
package com.syronix.bigdb.nongcaibao.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.FakeServerAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** 天气信息: the chart and the four days after today lie on the screen, the page scrolled to each. */
@RunWith(RobolectricTestRunner.class)
public class WeatherInfoActivityTest {

    @Test
    public void theChartAndEveryDayAreOnTheScreen() throws Exception {
        StringBuilder days = new StringBuilder();
        // Day d, from 0 to 4, gets the date d+1日, the high 高温 2d℃ and the low 低温 1d℃, so the last
        // day is 5日 with 24℃ and 14℃.
        for (int d = 0; d < 5; d++) {
            days.append(d == 0 ? "" : ",").append("{\"date\":\"").append(d + 1).append("日\",\"high\":\"高温 2").append(d)
                    .append("℃\",\"low\":\"低温 1").append(d).append("℃\",\"type\":\"晴\"}");
        }
        FakeServerAccess.install().answer("http://wthrcdn.etouch.cn/weather_mini", "{\"status\":1000,\"data\":{\"forecast\":[" + days + "]}}");
        WeatherInfoActivity weather = Robolectric.buildActivity(WeatherInfoActivity.class).setup().get();
        final TextView last = (TextView) weather.findViewById(R.id.tv_temp4);
        // Once the answer is shown, the last day's text becomes 14℃~24℃, with the low before the
        // high and the prefixes dropped.
        FakeServerAccess.await(() -> "14℃~24℃".equals(last.getText().toString()));

        // Robolectric's WebView keeps a frame of 0 px: the chart's measured height and its place in the window
        View chart = weather.findViewById(R.id.webView);
        int[] at = new int[2];
        chart.getLocationInWindow(at);
        // The measured height stands in for the chart's frame, so its bottom is its window
        // position plus that height.
        assertTrue(chart.getMeasuredHeight() > 100 && at[1] + chart.getMeasuredHeight() <= weather.getWindow().getDecorView().getHeight());
        for (int id : new int[] {R.id.tv_day3, R.id.tv_temp3, R.id.tv_day4, R.id.tv_temp4, R.id.tv_desc4}) {
            View v = weather.findViewById(id);
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            ShadowLooper.idleMainLooper();
            Rect seen = new Rect();
            // A view passes only if its full height is visible and taller than 20 px, and the
            // resource name serves as the failure message.
            assertTrue(weather.getResources().getResourceEntryName(id), v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight() && v.getHeight() > 20);
        }
        // tv_day4 and tv_desc4 show the fifth entry, at index 4.
        assertEquals("5日 晴", ((TextView) weather.findViewById(R.id.tv_day4)).getText() + " " + ((TextView) weather.findViewById(R.id.tv_desc4)).getText());
    }
}
