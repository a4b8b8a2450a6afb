/*
 * Opens the notice list the way the home bar does, with the clicked notice's id in the intent, and
 * checks against the stub server that this notice leads the list. It then pages past the end and
 * opens a notice's detail from a list tap. The list's adapter is a HeaderViewListAdapter, so data
 * rows are counted and read through its wrapped adapter, while the footer is its last view.
 */
package com.belvotor.shanpei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.TestSupport;
import com.belvotor.shanpei.bean.NoticeResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {

    /** Opened from the home bar at N2: N2 comes first, the next page is empty, a tap shows the detail. */
    @Test
    public void noticesPageWithTheClickedOneFirstAndOpenTheDetail() {
        TestSupport.loginAs(TestSupport.server(), TestSupport.COURIER);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NoticeListActivity.class)
                .putExtra(MainActivity.CLICKED_ID, "N2");
        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class, open).setup().get();
        final ListView list = notices.findViewById(R.id.xlv_notice);
        final HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        // The three notices load asynchronously; N1 follows the clicked N2 at the top.
        TestSupport.waitFor(() -> rows.getWrappedAdapter().getCount() == 3);
        assertEquals("N2", ((NoticeResponse.DataBean) rows.getWrappedAdapter().getItem(0)).getId());
        assertEquals("N1", ((NoticeResponse.DataBean) rows.getWrappedAdapter().getItem(1)).getId());

        // The footer asks for page 2, which holds nothing more.
        rows.getView(rows.getCount() - 1, null, list).performClick();
        TestSupport.waitFor(() -> "已没有更多数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, rows.getWrappedAdapter().getCount());

        // performItemClick goes through the ListView's own item listener; the detail activity is
        // then built from the intent that the listener recorded.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(notices).getNextStartedActivity();
        NoticeDetailActivity shown = Robolectric.buildActivity(NoticeDetailActivity.class, detail).setup().get();
        assertEquals("周转箱回收提醒", ((TextView) shown.findViewById(R.id.tv_detail_title)).getText().toString());
        assertEquals("签收带周转箱的运单时，请当场回收周转箱并在签收页勾选。",
                ((TextView) shown.findViewById(R.id.tv_detail_content)).getText().toString());
        // The time shown is the NOTICE_TIME extra passed on by the list, unchanged.
        assertEquals(detail.getStringExtra(NoticeListActivity.NOTICE_TIME),
                ((TextView) shown.findViewById(R.id.tv_detail_time)).getText().toString());
    }
}
