package com.weltetia.model.response;

import java.io.Serializable;

/**
 * The home page recommendations: the banner items.
 */
public class HomeRecommendResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * One banner item. endTime is "yyyy-MM-dd HH:mm:ss" (or a shorter form, see DateTimeUtils).
	 */
	public static class HomeRecommendItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String imgUrl;
		public String toUrl;
		public String endTime;
		public int position;
	}
}
