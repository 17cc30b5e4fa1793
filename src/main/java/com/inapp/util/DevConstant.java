package com.inapp.util;

import android.content.Context;

import com.eltefen.fa.R;

public class DevConstant {

	/**
	 * The store key resource, or null when it is empty.
	 */
	public static String getBase64EncodedPublicKey(Context context) {
		String key = context.getString(R.string.base64_encoded_public_key);
		return key.length() == 0 ? null : key;
	}
}
