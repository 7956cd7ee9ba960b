/*
 * Starts QuestionActivity through its static start with three strings and answers
 * Constant.getArticle with one article. That reply's data is an escaped JSON string. The test
 * checks the listed title, then checks that an item click starts QuestionDetailActivity with the
 * whole QuestionFertilizationBean in the serializable extra questionbean.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.FakeServerAccess;
import com.syronix.bigdb.nongcaibao.bean.QuestionFertilizationBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The fertilising articles of a crop: their titles are listed, and a tapped one opens in the article
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    @Test
    public void listsTheArticlesAndOpensTheTappedOne() throws Exception {
        FakeServerAccess.install().answer(Constant.getArticle,
                "{\"status\":true,\"data\":\"{\\\"list\\\":[{\\\"title\\\":\\\"春季施肥\\\",\\\"content\\\":\\\"<p>多施有机肥</p>\\\"}]}\"}");
        Activity suggestion = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionActivity.start(suggestion, "1", "施肥注意事项", "C1");
        QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class,
                shadowOf(suggestion).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) questions.findViewById(R.id.listview);
        // The adapter is set only after the article reply has been parsed, so the test waits for
        // it.
        FakeServerAccess.await(() -> list.getAdapter() != null);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("春季施肥", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The item click at position 0 must hand over the article of that row, which the title in
        // the extra confirms.
        list.performItemClick(row, 0, 0);
        Intent article = shadowOf(questions).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("春季施肥", ((QuestionFertilizationBean) article.getSerializableExtra("questionbean")).getTitle());
    }
}
