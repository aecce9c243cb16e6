/*
 * Checks the two address pickers against the province and city data in the asset. The list picker
 * first shows provinces; tapping one swaps in that province's cities, and tapping a city returns
 * both names and codes as a result and finishes. The wheel picker shows provinces on one wheel,
 * and moving it refills the other wheel with that province's areas.
 */
package com.zenlevio.dtidoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zenlevio.dtidoctor.act.my.myson.AddAdressSelectAct;
import com.zenlevio.dtidoctor.act.my.myson.AddNewAdressAct1;
import com.zenlevio.dtidoctor.ui.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The two address pickers, both filled from assets/city2.json. */
public class AddressTest extends AppCase {

    @Test
    public void provinceThenCityReturnsNamesAndCodes() {
        AddAdressSelectAct a = Robolectric.buildActivity(AddAdressSelectAct.class, new Intent()).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_address);
        // The asset holds six provinces, the first being 北京市.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("北京市", text(list.getAdapter().getView(0, null, list), R.id.tv_item_city));

        // Row 2 is 江苏省: tapping it shows the choice and swaps the adapter to that province's three
        // cities.
        tapRow(list, 2);
        assertEquals("江苏省", text(a, R.id.tv_select));
        assertEquals(3, list.getAdapter().getCount());
        // Items are the plain city names, so getItem returns the string itself.
        assertEquals("无锡市", list.getAdapter().getItem(1));

        // Tapping a city completes the choice: the label joins province and city and the screen
        // finishes.
        tapRow(list, 1);
        assertEquals("江苏省无锡市", text(a, R.id.tv_select));
        // 400 is the result code the picker sets when finishing.
        assertEquals(400, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("江苏省", r.getStringExtra("proviceName"));
        // Codes come with the names, for example 320000 for 江苏省 and 320200 for 无锡市.
        assertEquals("320000", r.getStringExtra("proviceCode"));
        assertEquals("无锡市", r.getStringExtra("cityName"));
        assertEquals("320200", r.getStringExtra("cityCode"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void visibleWheelsHoldProvincesAndTheChosenProvincesAreas() {
        AddNewAdressAct1 a = Robolectric.buildActivity(AddNewAdressAct1.class, new Intent()).setup().get();
        WheelView provinces = (WheelView) a.findViewById(R.id.city);
        WheelView areas = (WheelView) a.findViewById(R.id.area);
        // Both wheels fill during setup: six provinces, and the first province's single area.
        assertEquals(6, provinces.getAdapter().getItemsCount());
        assertEquals("北京市", provinces.getCurrentItemValue());
        assertEquals(1, areas.getAdapter().getItemsCount());

        // Index 4 is 广东省: its four areas replace the old ones and the first is selected.
        provinces.setCurrentItem(4);
        assertEquals("广东省", provinces.getCurrentItemValue());
        assertEquals(4, areas.getAdapter().getItemsCount());
        assertEquals("广州市", areas.getCurrentItemValue());
        assertEquals("佛山市", areas.getAdapter().getItem(3));
    }
}
