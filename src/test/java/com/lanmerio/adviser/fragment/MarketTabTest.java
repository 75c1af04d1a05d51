package com.lanmerio.adviser.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.activity.MainActivity2;
import com.lanmerio.adviser.activity.SelectSortActivity;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.entitiy.Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** M1, M2, M6: the market tab's pages list the adviser's items; the type picker returns its choice. */
@RunWith(RobolectricTestRunner.class)
public class MarketTabTest {

    private static void signIn() {
        Backend.server();
        StatusRecordBiz biz = new StatusRecordBiz(RuntimeEnvironment.getApplication());
        biz.setUid("1");
        biz.setToken("seed-token-1");
    }

    /** Titles of the rows a market page's list shows. */
    private static List<String> titles(Fragment page) {
        ListView list = ((PullToRefreshSwipeListView) page.getView().findViewById(R.id.lv_car)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Car) {
                Car car = (Car) adapter.getItem(i);
                titles.add(car.getTitle() != null ? car.getTitle() : car.getCar_name());
            }
        }
        return titles;
    }

    private static Fragment page(MainActivity2 shell, Class<?> type) {
        for (Fragment f : shell.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && (!(f instanceof MartketFragment) || f.getArguments().getInt("pageFlag") == 0)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void marketPagesListTheAdvisersItems() {
        signIn();
        final MainActivity2 shell = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shell.findViewById(R.id.rb_market).performClick();
        Backend.until(() -> page(shell, MartketFragment.class) != null && page(shell, ActivityFragment.class) != null
                && !titles(page(shell, MartketFragment.class)).isEmpty() && !titles(page(shell, ActivityFragment.class)).isEmpty());
        assertEquals("[远航S3限时直降1万元]", titles(page(shell, MartketFragment.class)).toString());
        assertEquals("[远航S3周末试驾会]", titles(page(shell, ActivityFragment.class)).toString());
    }

    @Test
    public void typePickerReturnsTheChosenType() {
        signIn();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectSortActivity.class)
                .putExtra("mine_type", new Car()).putExtra("frompage", 1);
        final Activity picker = Robolectric.buildActivity(SelectSortActivity.class, start).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.lv_sort);
        Backend.until(() -> list.getAdapter().getCount() == 4);
        list.performItemClick(null, 2, 2);
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Car type = (Car) shadow.getResultIntent().getSerializableExtra("type");
        assertEquals("2", type.getId());
        assertEquals("团购会", type.getCar_name());
    }
}
