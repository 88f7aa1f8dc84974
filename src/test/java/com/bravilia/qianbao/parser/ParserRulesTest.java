/*
 * Feeds raw JSON text to parseInBackground and checks the parsed envelope fields and the shape of
 * data. The envelope cases are success, "fail" with a code and message, an empty body, and text
 * that is not JSON. The data cases are a JSON string nested in a string, an items array held in a
 * ListHolder or a plain List, totals with a record list, and a required detail object. One test
 * instead fetches a CategoryInfo twice through Jobs and waits on each answer.
 */
package com.bravilia.qianbao.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bravilia.qianbao.Jobs;
import com.bravilia.qianbao.model.CategoryInfo;
import com.bravilia.qianbao.model.GeoInfo;
import com.bravilia.qianbao.model.ItemInfo;
import com.bravilia.qianbao.model.ListHolder;
import com.bravilia.qianbao.model.PriceInfo;
import com.bravilia.qianbao.model.RangeInfo;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The response envelope that every parser shares, and one parser of each nested data shape. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParserRulesTest {

    @Test
    public void envelopeSuccessCarriesParsedData() throws Exception {
        // Here data is itself a JSON text, escaped a second time, so the parser must decode it
        // again to reach user_id "42".
        ApiResponse resp = new UserIdParser().parseInBackground(
                "{\"result\":\"success\",\"error_code\":0,\"im_count\":3,\"data\":\"{\\\"user_id\\\":\\\"42\\\"}\"}");
        assertTrue(resp.success);
        assertEquals(0, resp.errorCode);
        assertEquals(3, resp.imCount);
        assertEquals("42", resp.data);
    }

    @Test
    public void envelopeErrorKeepsCodeAndMessage() throws Exception {
        // result "fail" alone makes success false, and error_code and error_msg are copied through
        // as they are.
        ApiResponse resp = new UserIdParser().parseInBackground(
                "{\"result\":\"fail\",\"error_code\":1002,\"error_msg\":\"密码错误\",\"data\":\"\"}");
        assertFalse(resp.success);
        assertEquals(1002, resp.errorCode);
        assertEquals("密码错误", resp.errorMsg);
    }

    @Test
    public void envelopeEmptyBodyIsAFailureWithCodeMinus100() throws Exception {
        // An empty body gives a failure response rather than an exception: code -100 and null
        // data. That is the same code HttpClientTest expects when the server cannot be reached.
        ApiResponse resp = new UserIdParser().parseInBackground("");
        assertFalse(resp.success);
        assertEquals(-100, resp.errorCode);
        assertNull(resp.data);
    }

    @Test(expected = JSONException.class)
    public void envelopeBadJsonThrows() throws Exception {
        // Unlike an empty body, text that is not JSON does not become a failure response; the
        // JSONException reaches the caller.
        new UserIdParser().parseInBackground("<html>502</html>");
    }

    @Test
    public void itemsListBecomesHolderOfPrices() throws Exception {
        // The second price_real is the integer 3, and it must still arrive as the double 3.0 in
        // amount.
        ApiResponse resp = new OrderListParser().parseInBackground("{\"result\":\"success\",\"data\":{\"items\":["
                + "{\"order_number\":\"A1\",\"shop_name\":\"店一\",\"price_real\":12.5},"
                + "{\"order_number\":\"A2\",\"shop_name\":\"店二\",\"price_real\":3}]}}");
        ListHolder holder = (ListHolder) resp.data;
        assertEquals(2, holder.items.size());
        PriceInfo second = (PriceInfo) holder.items.get(1);
        assertEquals("A2", second.orderNumber);
        assertEquals("店二", second.shopName);
        assertEquals(3.0, second.amount, 0.001);
    }

    @Test
    public void missingItemsGiveAnEmptyList() throws Exception {
        // This parser's data is a plain List rather than a ListHolder, and a data object without
        // items gives an empty list, not null.
        ApiResponse resp = new ShopInfoListParser().parseInBackground("{\"result\":\"success\",\"data\":{}}");
        assertEquals(0, ((List<?>) resp.data).size());
    }

    /** A category fetched again holds the titles of its latest answer only. */
    @Test
    public void categoryFetchedTwiceKeepsItsCurrentTitles() throws Exception {
        Jobs.start();
        CategoryInfo sofas = new CategoryInfo();
        sofas.categoryName = "沙发";
        for (int i = 0; i < 2; i++) {
            // A fresh array each round means the second wait cannot pass on the first round's
            // answer.
            final ApiResponse[] answer = new ApiResponse[1];
            sofas.fetchCategory(RuntimeEnvironment.getApplication(), Jobs.keep(answer));
            Jobs.await("titles", () -> answer[0] != null);
        }
        assertEquals(2, sofas.titles.size());
    }

    @Test
    public void totalsWithRecordListFillBothLevels() throws Exception {
        // Totals come from the top level of data and records from data.items, so one GeoInfo holds
        // both levels.
        ApiResponse resp = new SettlementParser().parseInBackground("{\"result\":\"success\",\"data\":{"
                + "\"picked_money\":10,\"total_money\":30,\"un_picked_money\":20,\"items\":["
                + "{\"id\":7,\"order_number\":\"N7\",\"reason\":\"返现\",\"create_time\":1700000000,"
                + "\"state\":1,\"money\":2.5,\"type\":2,\"verify_state\":1}]}}");
        GeoInfo totals = (GeoInfo) resp.data;
        assertEquals(10.0, totals.pickedMoney, 0.001);
        assertEquals(30.0, totals.totalMoney, 0.001);
        assertEquals(20.0, totals.unPickedMoney, 0.001);
        ItemInfo record = (ItemInfo) totals.records.get(0);
        assertEquals(7, record.id);
        assertEquals("N7", record.orderNumber);
        // create_time stays the raw number 1700000000, held as a long.
        assertEquals(1700000000L, record.createTime);
        assertEquals(2.5f, record.money, 0.001f);
    }

    @Test
    public void nestedDetailObjectIsRequired() throws Exception {
        // Fields are read from data.detail, and income_all lands in incomeAll.
        ApiResponse resp = new WalletParser().parseInBackground("{\"result\":\"success\",\"data\":{\"detail\":"
                + "{\"consume\":1,\"money\":2,\"cash\":3,\"freeze\":4,\"amount\":5,\"income\":6,\"income_all\":7}}}");
        RangeInfo wallet = (RangeInfo) resp.data;
        assertEquals(2.0, wallet.money, 0.001);
        assertEquals(7.0, wallet.incomeAll, 0.001);
        // Without a detail object, data is null even though result is success.
        assertNull(new WalletParser().parseInBackground("{\"result\":\"success\",\"data\":{\"money\":2}}").data);
    }
}
