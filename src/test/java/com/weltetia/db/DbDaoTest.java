/*
 * Checks the hotel, flight and tour-city DAOs on the databases shipped with the app. A
 * HotelCityDBDao is read through counts, key searches and country lookups, and changed through
 * insert, delete, update and batch updates, while name(seq) reads a city by its position. Seq
 * numbers stay contiguous: inserting at a seq moves later cities up by one and deleting moves them
 * down. The tour-city test waits for the app's own startup load thread before it writes that
 * table.
 */
package com.weltetia.db;

import static org.junit.Assert.*;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.weltetia.model.SimpleCity;
import com.weltetia.model.response.HotelCitysUpdateResult.HUCity;
import com.weltetia.model.response.WeltetiaCityListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The city databases on the shipped data, and the rules their DAOs state. */
@RunWith(RobolectricTestRunner.class)
public class DbDaoTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final HotelCityDBDao dao = new HotelCityDBDao(ctx, null);

	/**
	 * Every city here gets country id 0; the tests look countries up by name only.
	 */
	private static HotelCity city(int seq, String cname, String country) {
		HotelCity c = new HotelCity();
		c.seq = seq;
		c.cname = cname;
		c.country = new Country(0, country);
		return c;
	}

	private static HUCity hu(String action, int seq, String cname) {
		HUCity h = new HUCity();
		h.action = action;
		h.seq = seq;
		h.cname = cname;
		h.country = "中国";
		return h;
	}

	/**
	 * Gives null when no city has that seq, for instance after the last one has been shifted down.
	 */
	private String name(int seq) {
		HotelCity c = dao.findById(seq, true);
		return c == null ? null : c.cname;
	}

	private static List<String> names(List<HotelCity> citys) {
		List<String> names = new ArrayList<String>();
		for (HotelCity c : citys) {
			names.add(c.cname);
		}
		return names;
	}

	@Test
	public void shippedHotelCitiesCountsVersionAndMatches() {
		assertEquals(21, dao.getCount());
		// 13 cities with the flag true and 8 with false make the total of 21.
		assertEquals(13, dao.getCount(true));
		assertEquals(8, dao.getCount(false));
		assertEquals(1, dao.getTableVersion());
		// The fourth argument splits the cities the same way getCount does, so "jing" in full
		// pinyin finds 北京 and 南京 on one side and 东京 on the other.
		assertEquals(Arrays.asList("北京", "南京"), names(dao.findByKey("jing", "qpy", 10, true, true)));
		assertEquals(Arrays.asList("东京"), names(dao.findByKey("jing", "qpy", 10, false, true)));
		assertTrue(dao.findByKey("jing", "qpy", 10, true).isEmpty());
		// The field name selects the column searched: SZ in jpy gives 深圳 and 苏州.
		assertEquals(Arrays.asList("深圳", "苏州"), names(dao.findByKey("SZ", "jpy", 10)));
		assertEquals("日本", dao.findByKey("osaka", "ename", 1).get(0).country.countryName);
		assertEquals(Arrays.asList("东京", "大阪"), names(dao.findByCountryName("日本")));
		assertEquals(8, dao.getAllSimpleCity(false).size());
	}

	@Test
	public void insertDeleteAndUpdateKeepSeqContiguous() {
		// Inserting at seq 2 pushes 上海 from 2 to 3 and the last city from 21 to 22, which is why
		// 巴黎 is read at 22.
		assertTrue(dao.insert(city(2, "天津", "中国")));
		assertEquals(Arrays.asList("北京", "天津", "上海"), Arrays.asList(name(1), name(2), name(3)));
		assertEquals("巴黎", name(22));
		// Seq 23 is one past the end, so this insert appends.
		assertTrue(dao.insert(city(23, "罗马", "意大利")));
		assertEquals(9, dao.getCount(false));
		assertEquals(Arrays.asList("罗马"), names(dao.findByCountryName("意大利")));

		assertTrue(dao.delete(2));
		// Deleting seq 2 moves every later city down one: 上海 back to 2 and 罗马 from 23 to 22.
		assertEquals("上海", name(2));
		assertEquals("罗马", name(22));
		assertNull(name(23));
		assertFalse(dao.delete(99));

		// Updating a seq that does not exist still returns true but adds no city.
		assertTrue(dao.update(city(99, "无", "中国")));
		assertNull(name(99));
		// 21 shipped, plus 2 inserted, minus 1 deleted, gives 22.
		assertEquals(22, dao.getCount());
		assertTrue(dao.update(city(2, "上海市", "中国")));
		assertEquals("上海市", name(2));
		assertEquals(13, dao.getCount(true));
	}

	@Test
	public void batchUpdateAppliesItemsInListOrder() {
		// seq 2 of the delete is 北京 once 天津 is inserted before it
		ArrayList<HUCity> items = new ArrayList<HUCity>(Arrays.asList(hu("c", 1, "天津"), hu("d", 2, null),
				hu("u", 2, "上海市")));
		// Create 天津 at 1 (北京 moves to 2), delete seq 2 (北京 goes, 上海 returns to 2), then update seq
		// 2 to 上海市; the count is 21 again and the table version becomes 7.
		assertTrue(dao.batchDealUpdateData(items, 7));
		assertEquals(Arrays.asList("天津", "上海市", "广州"), Arrays.asList(name(1), name(2), name(3)));
		assertEquals(21, dao.getCount());
		assertEquals(13, dao.getCount(true));
		assertEquals(7, dao.getTableVersion());
	}

	@Test
	public void flightCitiesFoundByField() {
		FlightCityDBDao f = new FlightCityDBDao(ctx, null);
		FlightCity bj = f.findByKey("pek", "airport", 10, true).get(0);
		assertEquals("北京", bj.cname);
		assertTrue(bj.isap);
		assertEquals("BJS", bj.getSimpleCity().id);
		assertEquals("中国", bj.country.countryName);
		// The airport field matches only the whole code, so the prefix pe finds nothing.
		assertTrue(f.findByKey("pe", "airport", 10, true).isEmpty());
		FlightCity sz = f.findByKey("SUZ", "qpy", 10).get(0);
		assertFalse(sz.isap);
		// recs maps nearby airport cities to their distances.
		assertEquals("{上海=90, 南京=210}", sz.recs.toString());
		// The third argument caps the result list, here at 2.
		assertEquals(2, f.findByKey("s", "ename", 2).size());
	}

	@Test
	public void tourCitiesInsertedWithVersion() throws InterruptedException {
		// The app starts a thread named trip-cities that loads this table; joining it (up to 10
		// seconds) lets that load finish before the test writes the table.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("trip-cities".equals(t.getName())) {
				t.join(10000); // the app's own load of the list at start
			}
		}
		WeltetiaCityDBDao w = new WeltetiaCityDBDao(ctx, null);
		WeltetiaCityListResult r = JSON.parseObject("{\"data\":{\"lastestVersion\":3,\"cityList\":["
				+ "{\"type\":1,\"cityCode\":\"2\",\"cityName\":\"上海\",\"cityNamePinyin\":\"shanghai\",\"cityNameShort\":\"sh\"},"
				+ "{\"type\":1,\"cityCode\":\"1\",\"cityName\":\"北京\",\"cityNamePinyin\":\"beijing\",\"cityNameShort\":\"bj\"}]}}",
				WeltetiaCityListResult.class);
		assertTrue(w.insertAll(r.data));
		assertEquals(3, w.getTableVersion());
		assertEquals("shanghai", w.findCityByCityCode("2").cityNamePinyin);
		assertEquals("sh", w.findCityByCityCode("2").cityNameShort);
		List<SimpleCity> all = w.getAllSimpleCity(null);
		// Rows come back with 北京, code 1, first even though it was inserted second.
		assertEquals("北京", all.get(0).cityName);
		assertEquals("1", all.get(0).id);
		assertEquals("上海", w.findByKey("hai", "qpy", 10, false, true).get(0).cityName);

		r.data.lastestVersion = 4;
		r.data.cityList.remove(0);
		// insertAll replaces the whole table, so 上海 is gone after this second insert.
		assertTrue(w.insertAll(r.data));
		assertEquals(4, w.getTableVersion());
		assertNull(w.findCityByCityCode("2"));
		r.data.cityList.clear();
		// An empty city list is rejected, and the version stays 4.
		assertFalse(w.insertAll(r.data));
		assertEquals(4, w.getTableVersion());
	}
}
