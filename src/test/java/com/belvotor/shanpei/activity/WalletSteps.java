/*
 * Steps the wallet, withdrawal and list tests share, built on what Robolectric's shadows record.
 * started, open and returnResult follow the app's own navigation: a click makes an activity start
 * another, started takes that intent from the recorded queue, open builds the child from it, and
 * returnResult feeds the child's result back to the parent. column, tapRow and tapFooter work
 * through the adapter ListView holds, which counts header and footer rows, so each corrects
 * positions by the header count. Because started takes the intent off the queue, each started
 * activity can be fetched only once.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.settle;
import static com.belvotor.shanpei.TestSupport.text;
import static com.belvotor.shanpei.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.ScrollBar.SortModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Steps the wallet tests share: opening the screen an activity started, lists, toasts. */
final class WalletSteps {

    private WalletSteps() {
    }

    /** Mine → 我的钱包, once its figures and first page of history are in. */
    static ActivityController<MyWalletActivity> wallet() {
        // Reaching the wallet through the Mine screen's tap means the wallet gets the intent the
        // app itself builds.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.ll_wallet).performClick();
        Intent intent = started(mine, MyWalletActivity.class);
        ActivityController<MyWalletActivity> wallet = Robolectric.buildActivity(MyWalletActivity.class, intent).setup();
        final MyWalletActivity activity = wallet.get();
        // Both the figures and the first history page load asynchronously; tv_card and the adapter
        // show they have landed.
        waitFor(() -> text(activity.findViewById(R.id.tv_card)).length() > 0
                && ((ListView) activity.findViewById(R.id.xlv)).getAdapter() != null);
        // the spinners' first selections ask again; let those replies land too
        settle(300);
        return wallet;
    }

    /** The intent the activity started last, which must be for the class. */
    static Intent started(Activity from, Class<? extends Activity> cls) {
        // getNextStartedActivity removes the intent from the queue; a second call for the same
        // start finds nothing or a later one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // A start of any other class fails here, before the wrong screen is built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen the activity started last. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        // setup drives the new activity through create, start and resume, as the system would.
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** Hands the finished child's result back to the activity that started it with request. */
    static void returnResult(Activity child, Activity parent, Intent request) {
        // This calls the parent's onActivityResult with the code and data the child set before
        // finishing; a child that set none passes its default code.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** One TextView of each row the list's adapter draws (header and footer left out). */
    static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Positions cover headers and footers: with one header, three rows and a footer, getCount
        // is 5 and i runs 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row each time; the
            // view under id must be a TextView.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps row index (counted without the header). */
    static void tapRow(ListView list, int index) {
        // With one header, index 1 becomes position 2.
        list.performItemClick(null, index + list.getHeaderViewsCount(), 0);
    }

    /** Taps the load-more footer. */
    static void tapFooter(ListView list) {
        // The last position, counting headers and footers, is the footer, so its view gets the
        // click.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
    }

    /** Long-presses row index of the account list and confirms the deletion. */
    static void deleteAccount(final MyCardActivity cards, int index) {
        final ListView list = cards.findViewById(R.id.lv_card_list);
        final int before = list.getAdapter().getCount();
        // The long-click listener is called directly, with no row view, at the position corrected
        // for headers.
        list.getOnItemLongClickListener().onItemLongClick(list, null, index + list.getHeaderViewsCount(), 0);
        // The deletion goes through the server, so the step waits until the list has fewer rows.
        waitFor(() -> list.getAdapter().getCount() < before);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** City names in list order, without the hot-city header. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Unlike column, this loop runs to the end, so a list with a footer would fail the cast to
        // SortModel.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            names.add(((SortModel) list.getItemAtPosition(i)).getName());
        }
        return names;
    }
}
