/*
 * Drives ToDrawActivity, the list of parcels waiting to be picked up, against the StubServer. It
 * covers the select-all toggle, drawing the chosen rows after a confirm dialog, the toast when the
 * draw call cannot connect, and a list reply that has no data. Rows are read straight from the
 * adapter, with no header offset, and each code shows with its "单号: " prefix. URL statics swapped
 * for a test are restored in finally blocks, because other tests read the same fields.
 */
package com.belvotor.shanpei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.TestSupport;
import com.belvotor.shanpei.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Picking up the parcels waiting to be drawn. */
@RunWith(RobolectricTestRunner.class)
public class ToDrawActivityTest {

    @Test
    public void chosenParcelsAreDrawnAndLeaveTheList() {
        StubServer server = TestSupport.server();
        TestSupport.loginAs(server, TestSupport.COURIER);
        // Opened with todrawsame false; later it is also built with no extras at all.
        ToDrawActivity activity = Robolectric.buildActivity(ToDrawActivity.class,
                new Intent().putExtra("todrawsame", false)).setup().get();
        // The courier has three bills waiting, B1001 to B1003.
        TestSupport.waitFor(() -> codes(activity).size() == 3);

        // Select all is on: turning it off leaves nothing to draw
        activity.findViewById(R.id.tv_select).performClick();
        // With every row deselected, the draw button only shows a toast and sends nothing.
        activity.findViewById(R.id.toDraw_bt).performClick();
        assertEquals("您没有选择快递哦！", ShadowToast.getTextOfLatestToast());

        // Selects all again, then unchecks the second row, so B1001 and B1003 are drawn.
        activity.findViewById(R.id.tv_select).performClick();
        CheckBox second = (CheckBox) row(activity, 1).findViewById(R.id.checkbox_to_draw);
        // The box is pressed before the click, as a real touch would do.
        second.setPressed(true);
        second.performClick();
        activity.findViewById(R.id.toDraw_bt).performClick();
        // Drawing needs a confirm in a dialog before the request goes out.
        ShadowDialog.getLatestDialog().findViewById(R.id.shopcart_dialog_confirm).performClick();
        TestSupport.waitFor(() -> codes(activity).size() == 1);
        assertEquals("已领件!", ShadowToast.getTextOfLatestToast());
        // Only B1002 is left after the reload.
        assertEquals(Arrays.asList("单号: SP100100002"), codes(activity));
        assertEquals("已领件", server.store().bill("B1001").get("state"));
        assertEquals("已领件", server.store().bill("B1003").get("state"));
        assertEquals("待领件", server.store().bill("B1002").get("state"));

        // The remaining row opens its detail with the bill id and its waiting state.
        row(activity, 0).findViewById(R.id.ll_todraw).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("B1002", detail.getStringExtra("resultString"));
        assertEquals("待领件", detail.getStringExtra("mailstate"));
    }

    @Test
    public void failedDrawAndAListReplyWithoutData() {
        StubServer server = TestSupport.server();
        TestSupport.loginAs(server, TestSupport.COURIER);
        ToDrawActivity activity = Robolectric.buildActivity(ToDrawActivity.class,
                new Intent().putExtra("todrawsame", false)).setup().get();
        TestSupport.waitFor(() -> codes(activity).size() == 3);
        String url = Constants.Url.DRAW_URL;
        // Nothing listens on port 1, so the draw request fails to connect.
        Constants.Url.DRAW_URL = "http://localhost:1/api/order/draw";
        try {
            activity.findViewById(R.id.toDraw_bt).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.shopcart_dialog_confirm).performClick();
            // The loading dialog shown after the confirm; it must be dismissed when the request
            // fails.
            Dialog loading = ShadowDialog.getLatestDialog();
            TestSupport.waitFor(() -> "服务器连接失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(loading.isShowing());
        } finally {
            Constants.Url.DRAW_URL = url;
        }
        // A failed draw leaves the bill waiting on the server.
        assertEquals("待领件", server.store().bill("B1001").get("state"));

        // The exists call answers result "true" with no data
        url = Constants.Url.TODRAWURL;
        Constants.Url.TODRAWURL = Constants.Url.ExistsOrder;
        try {
            ToDrawActivity empty = Robolectric.buildActivity(ToDrawActivity.class).setup().get();
            TestSupport.settle(500);
            // With no rows loaded, toggling select-all and drawing still end in the same toast and
            // do not throw.
            empty.findViewById(R.id.tv_select).performClick();
            empty.findViewById(R.id.toDraw_bt).performClick();
            assertEquals("您没有选择快递哦！", ShadowToast.getTextOfLatestToast());
        } finally {
            Constants.Url.TODRAWURL = url;
        }
    }

    private static View row(ToDrawActivity activity, int index) {
        ListView list = (ListView) activity.findViewById(R.id.toDraw_lv);
        return list.getAdapter().getView(index, null, list);
    }

    private static List<String> codes(ToDrawActivity activity) {
        List<String> codes = new ArrayList<>();
        // Counts the adapter, not the ListView, because this list has no header or footer.
        for (int i = 0; i < ((ListView) activity.findViewById(R.id.toDraw_lv)).getAdapter().getCount(); i++) {
            codes.add(((TextView) row(activity, i).findViewById(R.id.odd_number)).getText().toString());
        }
        return codes;
    }
}
