/*
 * The start command's launcher (README): starts the stand-in server (StubServer), then launches
 * the app's launcher activity in Robolectric, the phone host here, and prints what the first
 * screen shows once it has loaded.
 */
package com.torrizo.stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrizo.preferential.MainActivity;
import com.torrizo.preferential.R;
import com.torrizo.preferential.widget.ShopListItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.startForApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) activity
                .findViewById(R.id.refreshable_list)).getRefreshableView();
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.bar);
        TextView city = (TextView) activity.findViewById(R.id.ab_city);
        for (int i = 0; i < 100 && (list.getAdapter().getCount() <= 1 || bar.getChildCount() == 0
                || city.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        StringBuilder out = new StringBuilder("\n== 51优惠: first screen ==\n");
        out.append("Address: ").append(city.getText()).append(" ")
                .append(((TextView) activity.findViewById(R.id.ab_street)).getText()).append("\n");
        out.append("Categories:");
        for (int i = 0; i < bar.getChildCount(); i++) {
            out.append(" ").append(((TextView) bar.getChildAt(i)).getText());
        }
        out.append("\nShops:\n");
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            ShopListItemView row = (ShopListItemView) list.getAdapter().getView(i, null, list);
            out.append("  ").append(((TextView) row.findViewById(R.id.shop_name)).getText())
                    .append("  ").append(((TextView) row.findViewById(R.id.distance)).getText())
                    .append("  ").append(((TextView) row.findViewById(R.id.address)).getText())
                    .append("\n");
        }
        System.out.println(out);
    }
}
