package com.belvotor.shanpei.ScrollBar;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A sorted list: each letter maps to its group's first row, a missing letter to -1. */
    @Test
    public void adapterFindsFirstRowOfEachLetter() {
        List<SortModel> list = new ArrayList<>();
        for (String letter : Arrays.asList("B", "B", "S", "S", "S", "#")) {
            SortModel model = new SortModel();
            model.setName(letter);
            model.setSortLetters(letter);
            list.add(model);
        }
        SortAdapter adapter = new SortAdapter(context, list);
        assertEquals(0, adapter.getPositionForSection('B'));
        assertEquals(2, adapter.getPositionForSection('S'));
        assertEquals(5, adapter.getPositionForSection('#'));
        assertEquals(-1, adapter.getPositionForSection('A'));
    }

    /** The bar's height is split evenly over A-Z and '#'; the overlay shows the touched letter. */
    @Test
    public void touchHeightPicksLetter() {
        SideBar sideBar = new SideBar(context, null);
        sideBar.layout(0, 0, 30, 270);
        TextView overlay = new TextView(context);
        sideBar.setTextView(overlay);
        final List<String> letters = new ArrayList<>();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });
        touch(sideBar, MotionEvent.ACTION_DOWN, 5);
        touch(sideBar, MotionEvent.ACTION_MOVE, 25);
        touch(sideBar, MotionEvent.ACTION_MOVE, 28);
        assertEquals("C", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        touch(sideBar, MotionEvent.ACTION_MOVE, 265);
        touch(sideBar, MotionEvent.ACTION_UP, 265);
        assertEquals(Arrays.asList("A", "C", "#"), letters);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
