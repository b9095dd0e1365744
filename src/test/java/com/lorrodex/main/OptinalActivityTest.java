package com.lorrodex.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.StartTest;
import com.lorrodex.HubTestBase;
import com.module.hub.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The optional accessories catalogue, opened from the main screen's link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class OptinalActivityTest extends HubTestBase {

    @Test
    public void showsTheCatalogueAndTheContactAddress() {
        store.putCatalog("/v1/product/brochure/list/", "{\"items\":[{\"name\":\"Door sensor\",\"picpath\":\"img/ds.png\",\"type\":\"DS-1\"},"
                + "{\"name\":\"Key fob\",\"type\":\"RC-2\"}],\"content\":\"To order, write to shop@example.com\",\"email\":\"shop@example.com\"}");
        MainActivity m = open("hub/MainActivity", MainActivity.class);
        m.findViewById(R.id.OptinalAccessories_tv).performClick();
        OptinalActivity o = next(m, OptinalActivity.class);
        RecyclerView list = o.findViewById(R.id.optinalAccess_recy);
        await(() -> {
            frame(list);
            return list.getChildCount() == 2;
        }, () -> "rows " + list.getChildCount() + " items " + (list.getAdapter() == null ? -1 : list.getAdapter().getItemCount()));
        assertEquals("Door sensor", ((TextView) list.getChildAt(0).findViewById(R.id.ac_name)).getText().toString());
        assertEquals("(RC-2)", ((TextView) list.getChildAt(1).findViewById(R.id.ac_type)).getText().toString());
        assertEquals(View.VISIBLE, o.findViewById(R.id.optinalAccessCon_tv).getVisibility());
        assertEquals("To order, write to shop@example.com", text(o, R.id.optinalAccessCon_tv));
    }
}
