/*
 * Holds one immutable tag that AdmobNativeLoader prints when a load fails; it is built through
 * Builder, whose setter returns the builder so calls can chain.
 */
package com.privolor.keyboard.theme.supercolor.ads;

/** What an ad load is reported under. */
public class AdAnalyticsParams {
	private final String tag;

	private AdAnalyticsParams(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		private String tag;

		public Builder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		/**
		 * A tag that was never set stays null and is passed on as null.
		 */
		public AdAnalyticsParams build() {
			return new AdAnalyticsParams(tag);
		}
	}
}
