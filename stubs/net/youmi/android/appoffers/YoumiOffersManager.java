package net.youmi.android.appoffers;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Youmi ad offers SDK, which no registry serves: it shows a plain notice in
 * place of the offers wall and contacts no ad service.
 */
public class YoumiOffersManager {

	public static void init(Context context, String appId, String appSecret) {
	}

	public static void showOffers(Context context, int type) {
		Toast.makeText(context, "推荐应用暂不可用", Toast.LENGTH_SHORT).show();
	}
}
