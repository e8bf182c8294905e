/* Stand-in for the AdMob SDK's AdRequest (the ad service is not rebuilt here): it only holds its keywords. */
package com.google.ads;

import java.util.Set;

public class AdRequest {
	Set<String> keywords;

	public void setKeywords(Set<String> keywords) {
		this.keywords = keywords;
	}
}
