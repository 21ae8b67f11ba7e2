/*
 * Robolectric test of RefreshLayout with a RecyclerView and a header/footer adapter that pages
 * through rows. One listener serves both pull-to-refresh and load-more: it asks for page 1 while
 * refreshing and for the adapter's page plus one otherwise, then passes the rows to
 * showLoadResult. A simulated drag triggers the refresh. Two scrolls to the end then load page 2
 * and the empty page 3, after which the footer reads as finished and further scrolls request
 * nothing.
 */
package com.dalviria.easyandroid.view.swiperefreshlayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper.CommonHeaderFooterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A list pulled down loads its first page; scrolled to its end it loads the next, until one comes back empty. */
@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {
    /**
     * Records each page the listener asks for, in request order, for checking against 1, 2, 3.
     */
    private final List<Integer> requestedPages = new ArrayList<>();

    @Test
    public void pullToRefreshLoadsPageOneAndScrollingToTheEndLoadsTheNextPages() throws Exception {
        final EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        final RefreshLayout refreshLayout = new RefreshLayout(activity);
        final RecyclerView recyclerView = new RecyclerView(activity);
        final CommonHeaderFooterAdapter<String> adapter = new CommonHeaderFooterAdapter<String>(activity, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, item);
            }
        };
        adapter.addHeaderView(new TextView(activity));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        refreshLayout.addView(recyclerView);
        activity.setContentView(refreshLayout);
        // a server answering pages 1 and 2 with 20 rows each, and page 3 with none
        final LoadMoreListener load = () -> recyclerView.post(() -> {
            // While refreshing, the page is 1; otherwise it is one past the adapter's last loaded
            // page, so page 2 follows the refresh.
            int page = refreshLayout.isRefreshing() ? 1 : adapter.getPage() + 1;
            requestedPages.add(page);
            List<String> rows = new ArrayList<>();
            // For page 3 the loop condition fails at once, and the empty list marks the end.
            for (int i = 0; page < 3 && i < 20; i++) {
                rows.add("goods " + page + "-" + i);
            }
            adapter.showLoadResult(activity, null, refreshLayout, recyclerView, 0, "", rows, page, null);
        });
        // Refresh and load-more share the listener, and only isRefreshing tells them apart.
        refreshLayout.setOnRefreshListener(load::onLoadMore);
        refreshLayout.setupRecyclerView(recyclerView, load);
        shadowOf(Looper.getMainLooper()).idle();

        pullDown(refreshLayout);
        assertEquals(20, adapter.getItems().size());
        assertEquals("goods 1-0", adapter.getItem(0));

        scrollToEnd(recyclerView);
        // The first scroll loads page 2, giving 40 rows. The second requests page 3, which is
        // empty, so the adapter's page stays at 2.
        scrollToEnd(recyclerView);
        assertEquals(List.of(1, 2, 3), requestedPages);
        assertEquals(40, adapter.getItems().size());
        assertEquals(2, adapter.getPage());
        TextView footerText = activity.findViewById(R.id.common_list_footer_text);
        assertEquals(activity.getString(R.string.list_loading_finish), footerText.getText().toString());

        // Once the end is reached, scrolling again requests no fourth page.
        scrollToEnd(recyclerView);
        assertEquals(3, requestedPages.size());
    }

    /** A finger drags the list down from its top and lets go. */
    private void pullDown(RefreshLayout layout) throws Exception {
        // The drag is one down event at y 10, nineteen moves from y 20 to 400 in 20-pixel steps 20
        // ms apart, then an up event at y 400.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layout.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric runs the spinner's animation but never calls View.onAnimationEnd, where
        // SwipeRefreshLayout hands the refresh to its listener
        View spinner = layout.getChildAt(0) instanceof RecyclerView ? layout.getChildAt(1) : layout.getChildAt(0);
        // The spinner is whichever of the two children is not the RecyclerView. onAnimationEnd is
        // protected, so it is called on the spinner by reflection.
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        onAnimationEnd.invoke(spinner);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scrollToEnd(RecyclerView recyclerView) {
        // getItemCount includes the header, so this is the list's last position. Five seconds of
        // looper time let the scroll finish and the posted load run.
        recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
