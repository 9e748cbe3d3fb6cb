/*
 * Shows a non-cancelable alert whose text and follow-up action come from the launching intent's
 * "message" and "type" extras. On OK the code dispatches on the type. "Other Login" sets the login
 * flag to 0 and restarts at LoginActivity in a new task. The trip-cancel and invalid-card types
 * restart at HomeActivity. "business_error_message" sends a local broadcast carrying the message.
 * Back is ignored, so OK is the only way out.
 */
package com.bravenix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.authentication.LoginActivity;

public class TransDialogActivity extends AppCompatActivity {

	/**
	 * Stays null unless the extras contain a "type" key, because both extras are read together.
	 */
	String message = null;

	/**
	 * Wraps the base context with the stored app language so the dialog's strings are localized.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trans_dialog);

		SessionManager objSessionManager = new SessionManager(this);
		final Constant constant = new Constant();
		String type = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("type")) {
				message = bundle.getString("message");
				type = bundle.getString("type");
			}
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.lbl_alert_name);
		dialog.setCancelable(false);
		// Copied into an effectively final local so the anonymous click listener can read it.
		String finalType = type;
		dialog.setMessage(message).setCancelable(false)
				.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						switch (finalType == null ? "" : finalType) {
							case "Other Login":
								objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
								dialog.dismiss();
								// NEW_TASK with CLEAR_TASK removes every existing activity, so the
								// user cannot navigate back into earlier screens once the login
								// flag is reset.
								startActivity(new Intent(TransDialogActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
								finish();
								// Called after finish so the slide animation applies to this
								// activity's exit.
								overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
								break;
							case "Driver Cancel Trip":
								dialog.dismiss();
								startActivity(new Intent(TransDialogActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
								finish();
								overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
								break;
							case "invalid_card":
								dialog.dismiss();
								Intent i = new Intent(TransDialogActivity.this, HomeActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
										Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(i);
								finish();
								overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
								// falls through: the business error broadcast is sent as well
							case "business_error_message":
								dialog.dismiss();
								Intent iUpdate = new Intent();
								iUpdate.setAction("business_error_message");
								iUpdate.putExtra("message", message);
								LocalBroadcastManager.getInstance(TransDialogActivity.this).sendBroadcast(iUpdate);

								break;
						}

					}
				});

		// Avoids attaching a dialog window to an activity that is already being torn down.
		if (!isFinishing()) {
			AlertDialog alert = dialog.create();
			alert.show();
		}


	}

	/**
	 * Left empty so Back closes neither the dialog nor the activity.
	 */
	@Override
	public void onBackPressed() {

	}


}
