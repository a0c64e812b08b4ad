/*
 * Parses incremental changes to the hotel-city table. Each HUCity entry becomes a HotelCity whose
 * country carries only a name, with seq 0.
 */
package com.weltetia.model.response;

import com.weltetia.db.Country;
import com.weltetia.db.HotelCity;

/**
 * 酒店城市表的增量更新
 */
public class HotelCitysUpdateResult {

	/**
	 * 一条更新：action为c（插入）、u（修改）或d（删除），seq为它在表中的位置，country为国家名称
	 */
	public static class HUCity {
		public String action;
		public int seq;
		public String cname;
		public String ename;
		public String qpy;
		public String jpy;
		public String curl;
		public String alias;
		public String alias_qpy;
		public String alias_jpy;
		public String country;
		/**
		 * Caches the converted city, so every call after the first returns this same object with
		 * its changes kept.
		 */
		private HotelCity city;

		/**
		 * 转成HotelCity，国家只带名称，序号由CountryDBDao.dealHotelDatas填上。每次返回同一个对象，
		 * 所以填上的序号在之后的插入和修改中还在
		 */
		public HotelCity transformData() {
			if (city != null) {
				return city;
			}
			city = new HotelCity();
			city.seq = seq;
			city.cname = cname;
			city.ename = ename;
			city.qpy = qpy;
			city.jpy = jpy;
			// The field names differ: curl here fills cUrl there.
			city.cUrl = curl;
			city.alias = alias;
			city.alias_qpy = alias_qpy;
			city.alias_jpy = alias_jpy;
			city.country = new Country(0, country);
			return city;
		}
	}
}
