package com.weltetia.model.response;

import java.io.Serializable;

/**
 * The location answer: the known city nearest to the point asked about.
 */
public class LocationResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public LocationData data;

	public static class LocationData implements Serializable {
		private static final long serialVersionUID = 1L;

		public String city;
	}
}
