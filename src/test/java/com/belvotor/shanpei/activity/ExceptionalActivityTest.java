/*
 * Walks the exception screen's two tabs, opened on the stranded tab by the "abnormal" extra "0".
 * Signing and rejecting are done in SignActivity and JuqianActivity, each built from the intent
 * recorded for a result. Its result is then handed back to the exception screen by hand so that
 * screen reloads its list. The reject steps reuse chooseReason and confirm from
 * ZhiliuActivityTest. The small helpers read row order numbers straight from the adapter and
 * return an empty list until the list and its adapter exist, so wait conditions can poll them
 * before the load finishes.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.text;
import static com.belvotor.shanpei.activity.ZhiliuActivityTest.chooseReason;
import static com.belvotor.shanpei.activity.ZhiliuActivityTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.TestSupport;
import com.belvotor.shanpei.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The stranded and rejected lists, signing or rejecting a stranded bill, and the exception detail. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionalActivityTest {

    /**
     * Used to check each action's effect on the stored bills.
     */
    private StubServer server;
    private ExceptionalActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.loginAs(server, TestSupport.COURIER);
        // The extra "0" selects the stranded tab, whose list is ll_exceptional_zhiliu.
        activity = Robolectric.buildActivity(ExceptionalActivity.class, new Intent().putExtra("abnormal", "0"))
                .setup().get();
    }

    @Test
    public void strandedBillsAreSignedOrRejectedUntilTheListIsEmpty() {
        TestSupport.waitFor(() -> codes(R.id.ll_exceptional_zhiliu).size() == 2);
        assertEquals(Arrays.asList("SP100400001", "SP100400002"), codes(R.id.ll_exceptional_zhiliu));
        // Stranded rows show the stored reason; row 1 is B4002.
        assertEquals("地址错误", text(row(R.id.ll_exceptional_zhiliu, 1).findViewById(R.id.tv_reason)));

        row(R.id.ll_exceptional_zhiliu, 0).findViewById(R.id.bt_sign).performClick();
        // The sign screen is started for a result, so the request intent is kept to pair with the
        // result returned below.
        ShadowActivity.IntentForResult toSign = shadowOf(activity).getNextStartedActivityForResult();
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, toSign.intent).setup().get();
        sign.findViewById(R.id.btn_commit).performClick();
        // The commit is sent to the server and the screen finishes only after a reply, so the
        // store is checked after this wait.
        TestSupport.waitFor(sign::isFinishing);
        assertEquals("已签收", server.store().bill("B4001").get("state"));
        // Robolectric does not pass a result between screens built by hand, so the sign screen's
        // code and intent are delivered to the list here, and that makes it reload.
        shadowOf(activity).receiveResult(toSign.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        // After the reload only the unsigned bill, SP100400002, remains.
        TestSupport.waitFor(() -> codes(R.id.ll_exceptional_zhiliu).equals(Arrays.asList("SP100400002")));

        row(R.id.ll_exceptional_zhiliu, 0).findViewById(R.id.bt_juqian).performClick();
        ShadowActivity.IntentForResult toReject = shadowOf(activity).getNextStartedActivityForResult();
        JuqianActivity juqian = Robolectric.buildActivity(JuqianActivity.class, toReject.intent).setup().get();
        // The recipient loads first, and choosing a reason before then would act on an empty form.
        TestSupport.waitFor(() -> text(juqian.findViewById(R.id.tv_juqian_rec_man)).equals("季风"));
        chooseReason(juqian, "jq", 1);
        confirm(juqian, "地址找不到");
        TestSupport.waitFor(juqian::isFinishing);
        // The stored reason is the chosen reason and the typed text joined by a comma.
        assertEquals("客户拒收,地址找不到", server.store().bill("B4002").get("rejectreason"));
        shadowOf(activity).receiveResult(toReject.intent, shadowOf(juqian).getResultCode(), shadowOf(juqian).getResultIntent());

        // Once the last stranded bill is gone, the empty-state view is shown and the list has no
        // rows.
        TestSupport.waitFor(() -> activity.findViewById(R.id.ll_zhiliu_on).getVisibility() == View.VISIBLE);
        assertEquals(0, codes(R.id.ll_exceptional_zhiliu).size());
    }

    @Test
    public void rejectedTabListsNewestFirstAndOpensTheDetail() {
        TestSupport.waitFor(() -> codes(R.id.ll_exceptional_zhiliu).size() == 2);
        activity.findViewById(R.id.exceptional_juqian).performClick();
        // The rejected list may not exist until the tab is shown, so the wait checks for the view
        // before counting its rows.
        TestSupport.waitFor(() -> activity.findViewById(R.id.ll_exceptional_juqian) != null
                && codes(R.id.ll_exceptional_juqian).size() == 2);
        // Newest first, so B5001 comes before the second rejected bill.
        assertEquals(Arrays.asList("SP100500001", "SP100500002"), codes(R.id.ll_exceptional_juqian));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_exceptional_juqian).getVisibility());

        // The tap target is the ll_juqian block inside the row, and it passes the bill id as
        // "billid" rather than "resultString".
        row(R.id.ll_exceptional_juqian, 0).findViewById(R.id.ll_juqian).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("B5001", open.getStringExtra("billid"));
        JuqianDetailActivity detail = Robolectric.buildActivity(JuqianDetailActivity.class, open).setup().get();
        TestSupport.waitFor(() -> text(detail.findViewById(R.id.tv_billcode)).equals("SP100500001"));
        assertEquals("25.00元", text(detail.findViewById(R.id.tv_payment)));
        assertEquals("拒收", text(detail.findViewById(R.id.tv_order_state)));
        // The detail shows the recipient's number with its middle digits masked.
        assertEquals("139****0001", text(detail.findViewById(R.id.rec_number)));
        assertEquals("包裹破损,外箱压坏", text(detail.findViewById(R.id.reject_reason)));
        assertEquals(server.store().bill("B5001").get("abnomaltime"), text(detail.findViewById(R.id.reject_time)));
        // This bill has no box, so the box block stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_box).getVisibility());
    }

    private ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    /**
     * Inflates a fresh row each time, so reading a row never reuses another row's view.
     */
    private View row(int listId, int index) {
        return list(listId).getAdapter().getView(index, null, list(listId));
    }

    private List<String> codes(int listId) {
        List<String> codes = new ArrayList<>();
        ListView list = list(listId);
        // A missing list or adapter gives an empty result instead of an error, so the wait
        // conditions above can poll before the data arrives.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            codes.add(text(row(listId, i).findViewById(R.id.order_number)));
        }
        return codes;
    }
}
