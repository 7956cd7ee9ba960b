/*
 * Robolectric tests drive PlanActivity from its list screen (FieldPlanActivity), its pickers and
 * the manager search, with FakeServer installed in each test to answer platform URLs and record
 * the forms posted to them. A picker is simulated in one of two ways. pick feeds a hand-built
 * result Intent back through the shadow activity. chooseFirstRow builds the real picker, ticks its
 * first row and forwards its result. Assertions read the form sent to SAVE_TASK_URL, toasts, bar
 * visibility and whether an activity finishes. FakeServer.await polls for asynchronous answers,
 * and ShadowLooper.idleMainLooper runs before clicks so that each click is taken.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.ProductBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Plans: a new plan is filled from the pickers it opens and handed out (下达) to the platform; a handed-out
 * plan opens for its performer with only the execute bar.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {

    /**
     * Delivers data as the RESULT_OK result of the Intent the plan last started, then idles the
     * main looper so the plan has applied the result before the next click; it must follow the
     * click that opened the picker, or getNextStartedActivity returns some other Intent or null.
     */
    private static void pick(Activity plan, Intent data) {
        Intent asked = shadowOf(plan).getNextStartedActivity();
        shadowOf(plan).receiveResult(asked, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newPlanIsFilledFromThePickersAndHandedOut() throws Exception {
        // Only the save is answered, with message success, after which the test expects the plan
        // to finish with RESULT_OK.
        final FakeServer server = FakeServer.install().answer(Constant.SAVE_TASK_URL, "{\"message\":\"success\"}");
        FieldPlanActivity plans = Robolectric.buildActivity(FieldPlanActivity.class).setup().get();
        plans.findViewById(R.id.btn_create).performClick();
        // The plan is built from the Intent the list's create button started, so it opens with the
        // extras the list gives a new plan.
        final PlanActivity plan = Robolectric.buildActivity(PlanActivity.class, shadowOf(plans).getNextStartedActivity()).setup().get();

        // ButterKnife takes each click once the one before has been handled on the main thread
        ShadowLooper.idleMainLooper();

        plan.findViewById(R.id.btn_publish).performClick();
        // Publishing with no picker filled stops at this toast, which names all four required
        // choices.
        assertEquals("请选择客户、试验作物、试验产品和农技经理", ShadowToast.getTextOfLatestToast());

        ShadowLooper.idleMainLooper();
        plan.findViewById(R.id.rl_customer_name).performClick();
        // Each picker's extra keys must match what the plan reads back: customerCode C9 ends up as
        // custCode, id U7 as actionUserId, cropCode K1 as plantId and the product's matieralId M3
        // as productId, as the form checks below show.
        pick(plan, new Intent().putExtra("customerDesc", "李四").putExtra("customerCode", "C9"));
        plan.findViewById(R.id.rl_agricultural_manager).performClick();
        pick(plan, new Intent().putExtra("text", "王经理").putExtra("id", "U7"));
        plan.findViewById(R.id.rl_test_crop).performClick();
        pick(plan, new Intent().putExtra("cropName", "柑橘").putExtra("cropCode", "K1"));
        ProductBean product = new ProductBean();
        product.setMatieralDesc("复合肥");
        product.setMatieralId("M3");
        ArrayList<ProductBean> products = new ArrayList<>();
        products.add(product);
        plan.findViewById(R.id.tv_test_product).performClick();
        pick(plan, new Intent().putExtra("proList", products));

        plan.findViewById(R.id.btn_publish).performClick();
        // The save request is answered asynchronously, so the form is read only after the plan has
        // finished.
        FakeServer.await(() -> plan.isFinishing());
        // The form is found at the index of the first SAVE_TASK_URL entry in urls, so urls and
        // forms are read as parallel lists.
        Map<String, String> form = server.forms.get(server.urls.indexOf(Constant.SAVE_TASK_URL));
        assertEquals("C9", form.get("custCode"));
        assertEquals("U7", form.get("actionUserId"));
        assertEquals("K1", form.get("plantId"));
        assertEquals("M3", form.get("productId"));
        // Handing the plan out sends taskStatus 1.
        assertEquals("1", form.get("taskStatus"));
        assertEquals(Activity.RESULT_OK, shadowOf(plan).getResultCode());
    }

    /** The stand-in platform's answer (stubs/server/platform.json) to a path. */
    private static String standIn(String path) throws Exception {
        // Reads stubs/server/platform.json, relative to the working directory, as UTF-8 and
        // returns the string stored under answers for the given path; readAllBytes throws if the
        // file is absent, and a path not listed yields null.
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/platform.json")), StandardCharsets.UTF_8))
                .getJSONObject("answers").getString(path);
    }

    /** The stand-in's listed task, opened with its 查看详情 and edited, saves with the crop and product it holds. */
    @Test
    public void listedTaskSavesAfterAnEdit() throws Exception {
        // List, detail and save are all answered from the JSON file, so the plantId and productId
        // asserted at the end can only come from the task the info answer loaded, since no picker
        // is opened.
        final FakeServer server = FakeServer.install()
                .answer(Constant.TASK_PAGE_URL, standIn("/bt-plant-web/app/plantTaskRecord/pageInfos.do"))
                .answer(Constant.TASK_INFO_URL, standIn("/bt-plant-web/app/plantTaskRecord/info.do"))
                .answer(Constant.SAVE_TASK_URL, standIn("/bt-plant-web/app/plantTaskRecord/save.do"));
        FieldPlanActivity plans = Robolectric.buildActivity(FieldPlanActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) plans.findViewById(R.id.ptl)).getRefreshableView();
        // Waits until the adapter holds at least one row past its header rows, that is, until the
        // page answer has been shown.
        FakeServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The first data row sits at the position just after the headers; its detail button starts
        // PlanActivity for that task.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.btn_detail).performClick();
        final PlanActivity plan = Robolectric.buildActivity(PlanActivity.class, shadowOf(plans).getNextStartedActivity()).setup().get();
        // Edits wait for the info answer so that the plan holds the task's data before the save.
        FakeServer.await(() -> server.answered(Constant.TASK_INFO_URL));

        ((EditText) plan.findViewById(R.id.et_period)).setText("施肥示范（第二次观察）");
        Button save = (Button) plan.findViewById(R.id.btn_save);
        assertEquals("保存", save.getText().toString());
        // A zero height would mean the button is not laid out visibly, which performClick alone
        // would not reveal.
        assertTrue(save.getHeight() > 0);
        save.performClick();
        FakeServer.await(() -> plan.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.formTo(Constant.SAVE_TASK_URL).get("plantId"));
        assertEquals("M1", server.formTo(Constant.SAVE_TASK_URL).get("productId"));
    }

    /** A picker's row (零售商's, 试验产品's) shows its tick 选择, which chooses the row; its 确定 answers the plan. */
    private static void chooseFirstRow(Activity plan, int field, Class<? extends Activity> pickerClass) throws Exception {
        // Idling first lets the field's click be taken.
        ShadowLooper.idleMainLooper();
        plan.findViewById(field).performClick();
        Intent asked = shadowOf(plan).getNextStartedActivity();
        // The real picker is built from the Intent the plan started, so it receives the same
        // extras the plan passes.
        Activity picker = Robolectric.buildActivity(pickerClass, asked).setup().get();
        final ListView rows = ((PullToRefreshListView) picker.findViewById(R.id.ptl)).getRefreshableView();
        // the list counts the pull-to-refresh header row: the first row is child 1
        FakeServer.await(() -> rows.getChildCount() >= 2);
        CompoundButton tick = (CompoundButton) rows.getChildAt(1).findViewById(R.id.rb_check);
        assertTrue(tick.isShown() && tick.getHeight() > 0);
        assertEquals("选择", tick.getText().toString());
        tick.performClick();
        picker.findViewById(R.id.btn_confirm).performClick();
        assertTrue(picker.isFinishing());
        // The picker's own result code and Intent are handed to the plan, as the system would
        // after the picker finishes.
        shadowOf(plan).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aRetailerIsChosenByItsTick() throws Exception {
        FakeServer.install().answer(Constant.STORE_URL, standIn("/bt-plant-web/app/field/searchDealer.do"));
        // Built straight from an Intent carrying flag "1", without the list screen; the retailer
        // name checked below is the first dealer in the file's answer.
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class, new Intent().putExtra("flag", "1")).setup().get();
        chooseFirstRow(plan, R.id.rl_restore, RestoreActivity.class);
        assertEquals("天河农资店", ((TextView) plan.findViewById(R.id.tv_restore)).getText().toString());
    }

    @Test
    public void aProductIsChosenByItsTick() throws Exception {
        FakeServer.install().answer(Constant.PRODUCTS_URL, standIn("/bt-plant-web/app/field/searchProducts.do"));
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class, new Intent().putExtra("flag", "1")).setup().get();
        chooseFirstRow(plan, R.id.tv_test_product, ProductActivity.class);
        assertEquals("配方肥", ((TextView) plan.findViewById(R.id.tv_test_product)).getText().toString());
    }

    @Test
    public void handedOutPlanOpensForItsPerformer() {
        FakeServer.install();
        // Flag "3", an id and status 1 open a plan that has already been handed out, as its
        // performer sees it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanActivity.class)
                .putExtra("flag", "3").putExtra("id", "T1").putExtra("name", "王经理").putExtra("status", 1);
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class, intent).setup().get();

        // The first bottom bar is hidden and only the second, the execute bar, shows.
        assertEquals(View.GONE, plan.findViewById(R.id.ll_bottom_1).getVisibility());
        assertEquals(View.VISIBLE, plan.findViewById(R.id.ll_bottom_2).getVisibility());
        ShadowLooper.idleMainLooper();
        plan.findViewById(R.id.rl_customer_name).performClick();
        // Tapping the customer field starts no picker, so the performer cannot change it.
        assertTrue(shadowOf(plan).getNextStartedActivity() == null);
        // lets ButterKnife take clicks again, as the next test's screen expects
        ShadowLooper.idleMainLooper();
    }

    /** A search for 农技经理 that finds nobody leaves no earlier manager to confirm. */
    @Test
    public void aManagerSearchThatFindsNobodyLeavesNoneToConfirm() throws Exception {
        // The first answer lists a single manager, U7, who is ticked before the search.
        final FakeServer server = FakeServer.install().answer(Constant.MANAGER_INFO_URL, "{\"infos\":[{\"USER_ID\":\"U7\",\"RESERVE1\":\"王经理\"}]}");
        PlansearchActivity search = Robolectric.buildActivity(PlansearchActivity.class).setup().get();
        final ListView rows = ((PullToRefreshListView) search.findViewById(R.id.ptl)).getRefreshableView();
        FakeServer.await(() -> rows.getChildCount() >= 2);
        rows.getChildAt(1).findViewById(R.id.rb_check).performClick();
        // The answer is swapped so that the search finds nobody.
        server.answer(Constant.MANAGER_INFO_URL, "{\"infos\":[]}");
        ((EditText) search.findViewById(R.id.et_search)).setText("李");
        search.findViewById(R.id.btn_search).performClick();
        // Two answers: the first load and the search.
        FakeServer.await(() -> server.answered.size() == 2);
        search.findViewById(R.id.btn_confirm).performClick();
        // Confirming after the empty search gives this toast and does not finish, so the earlier
        // tick on U7 did not survive the new results.
        assertEquals("请选择服务人员", ShadowToast.getTextOfLatestToast());
        assertTrue(!search.isFinishing());
    }
}
