/*
 * Shows a cookie notice until the user closes it once. The constructor reads a first-run flag from
 * private preferences and, while the flag is unset, builds a non-cancelable dialog. The dialog's
 * message joins two localized strings, the second wrapped in a link to Google's partner privacy
 * page. Creating and showing the dialog run on the UI thread, so the constructor may be called
 * from another thread.
 */
package com.dalnera.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dalnera.core.GameContext;
import com.power.popaye.R;

public final class CookiePolicyDialog {

	AlertDialog.Builder builder;
	
	public CookiePolicyDialog(final Activity activity) {
		
		final SharedPreferences prefs = activity.getSharedPreferences("cookie_google_play_policy", Context.MODE_PRIVATE);
		// A missing key reads as true, so a fresh install shows the notice.
		if (prefs.getBoolean("isFirstRun", true)) {
			
			Spanned message = null;			
			message = Html.fromHtml(GameContext.getInstance().activity.getString(R.string.cookies_message1) + "<a href=\"http://www.google.com/intl/pl/policies/privacy/partners/\"> "+GameContext.getInstance().activity.getString(R.string.cookies_message2)+"</a>");
			
			builder = new AlertDialog.Builder(activity);
			builder.setTitle(GameContext.getInstance().activity.getString(R.string.cookies_title));
			builder.setMessage(message);			
			// With cancel disabled, the close button is the only way out, and only that button
			// clears the flag.
			builder.setCancelable(false);
			builder.setNeutralButton(GameContext.getInstance().activity.getString(R.string.cookies_close), new DialogInterface.OnClickListener() {			
				public void onClick(DialogInterface dialog, int which) {
					// Only this write stops later constructions from showing the notice; commit
					// writes synchronously.
					prefs.edit().putBoolean("isFirstRun", false).commit();
				}
			});
			
			activity.runOnUiThread(new Runnable() {
				public void run() {							
					AlertDialog alert = builder.create();
					alert.show();
					// make the policy link readable and clickable
					TextView tv = (TextView) alert.findViewById(android.R.id.message);
					tv.setTextColor(activity.getResources().getColor(android.R.color.primary_text_dark_nodisable));
					tv.setMovementMethod(LinkMovementMethod.getInstance());
				}
			});
			
		}
		
	}

}
