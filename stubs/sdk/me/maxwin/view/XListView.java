// Stand-in for the XListView widget (usually copied in as source): pull to refresh, load more.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with exactly one header row (position 0, so item positions start at 1) and one
 * footer row, both TextViews built in code and not clickable as items.
 * <ul>
 * <li>Refresh (pull-refresh enabled): a touch drag downward of at least 60 dp while the first row
 * is at the top, then release, calls onRefresh; the header shows "正在刷新..." until stopRefresh.</li>
 * <li>Load more (pull-load enabled): reaching the end of the list while scrolling, an upward drag
 * while the footer is shown, or a tap on the footer calls onLoadMore; the footer shows "加载中..."
 * until stopLoadMore, otherwise "查看更多". With pull-load disabled the footer has no height.</li>
 * </ul>
 */
public class XListView extends ListView {

    private static final int PULL_DP = 60;
    private static final int FOOTER_DP = 48;

    private final TextView header;
    private final TextView footer;
    private final int pullDistance;
    private IXListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loading;
    private String refreshTime;
    private float lastY = -1;
    private float pulled;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        pullDistance = (int) (PULL_DP * density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setHeight(0);
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setHeight(0);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // The library's XListView overrides setOnScrollListener to keep its own listener and
        // forward events to the app's; here a later setOnScrollListener call replaces this one, so
        // reaching the end no longer loads more.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (scrollState != SCROLL_STATE_IDLE && first + visible >= total) {
                    startLoadMore();
                }
            }
        });
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        loading = false;
        footer.setText(enable ? "查看更多" : "");
        footer.setHeight(enable ? (int) (FOOTER_DP * getResources().getDisplayMetrics().density) : 0);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        // The library's widget animates the header back with a Scroller; here it collapses at
        // once.
        refreshing = false;
        header.setHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        if (pullLoadEnabled) {
            footer.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        // The library's widget writes the time into its header label at once; here it only appears
        // with the next header text, set in showHeader.
        refreshTime = time;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = lastY == -1 ? 0 : ev.getY() - lastY;
                lastY = ev.getY();
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (pulled > 0 || deltaY > 0)) {
                    pulled = Math.max(0, pulled + deltaY);
                    showHeader((int) pulled, pulled >= pullDistance ? "松开刷新数据" : "下拉刷新");
                } else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pulled >= pullDistance && pullRefreshEnabled && !refreshing) {
                    refreshing = true;
                    showHeader(pullDistance, "正在刷新...");
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    header.setHeight(0);
                }
                pulled = 0;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void showHeader(int height, String state) {
        header.setText(refreshTime == null ? state : state + "\n最后更新时间: " + refreshTime);
        header.setHeight(height);
    }

    private void startLoadMore() {
        if (pullLoadEnabled && !loading && listener != null) {
            loading = true;
            footer.setText("加载中...");
            listener.onLoadMore();
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
