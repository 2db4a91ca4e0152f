/*
 * Checks LetvApiAccessor against StubServer's responses: the order of the tabs in a search result,
 * and the size of a series' episode list.
 */
package com.letv.android.client.hisensetv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.letv.android.client.hisensetv.model.PageData;
import com.letv.android.client.hisensetv.model.SubNav;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LetvApiAccessorTest {

    @Test
    public void searchPutsTheAllResultsTabFirstAndTheChannelsInOrder() throws Exception {
        StubServer.start();
        PageData result = LetvApiAccessor.getVideosBySearch("星", -1, 0, 0, 30, false, 0);
        List<SubNav> tabs = result.getSubNav();
        // The first tab has id -1 and its count equals the result's total.
        assertEquals("-1", tabs.get(0).id);
        assertEquals(String.valueOf(result.getTotal()), tabs.get(0).num);
        // From index 1 on, ids rise strictly, which is the order SubNavListSort gives with firstId
        // -1.
        for (int i = 2; i < tabs.size(); i++) {
            assertTrue(tabs.get(i - 1).getIdIntValue() < tabs.get(i).getIdIntValue());
        }
        // More than two tabs means the rising-order loop checked at least one pair.
        assertTrue(tabs.size() > 2);
    }

    @Test
    public void theEpisodeListOfASeriesIsItsFreeList() throws Exception {
        StubServer.start();
        // StubServer serves 40 entries for these two ids.
        assertEquals(40, LetvApiAccessor.getVideoLibraryList("1", "20001").size());
    }
}
