package com.privolor.keyboard.theme.supercolor.ads;

/** What happens to a shown ad. */
public enum AdEvent {
	OPEN
}
