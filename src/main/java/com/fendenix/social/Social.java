package com.fendenix.social;

import com.fendenix.ConstantData;
import com.fendenix.donate.Donate;

/**
 * Shows the union's social page in a WebView, the same way as Donate.
 */
public class Social extends Donate {

	@Override
	protected String getPageUrl() {
		return ConstantData.Social;
	}
}
