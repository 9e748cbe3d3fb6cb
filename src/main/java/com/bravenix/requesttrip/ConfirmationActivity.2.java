package com.bravenix.requesttrip;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.google.android.gms.location.f;
import com.bravenix.R;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

public class ConfirmationActivity extends AppCompatActivity implements
	View.OnClickListener, f {

	private AppCompatDialog dialogExpenseCode;
	private LinearLayout llExpensecode, llBusinessoption;

	private RadioGroup rgBusiness;
	private RadioButton rbExpensecode, rbBusinessCard;

	private SessionManager objSessionManager;
	private Constant objConstant;
	private Utils objUtils;

	private MyEditText edtExpenseCode;
	private MyTextView tvDone, tvCancel;

	/**
	 * For business users, asks for an expense code or the business card before the ride is
	 * requested; everyone else goes straight to the request.
	 */
	private void callReqestDriver(final boolean showProgressDialog, final String cvv, final boolean isCashClearance) {

		// Only a business-model account whose profile is "2" sees the dialog; any other pair of
		// values sends the request at once with the last flag false.
		if (((objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL)).equals("1"))
				&& ((objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE)).equals("2"))) {

			dialogExpenseCode = new AppCompatDialog(ConfirmationActivity.this, R.style.DialogSlideAnim);
			dialogExpenseCode.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialogExpenseCode.setContentView(R.layout.dialog_expense_code);

			edtExpenseCode = (MyEditText) dialogExpenseCode.findViewById(R.id.edtExpenseCode);

			tvDone = (MyTextView) dialogExpenseCode.findViewById(R.id.tvDone);
			tvCancel = (MyTextView) dialogExpenseCode.findViewById(R.id.tvCancel);
			llBusinessoption = (LinearLayout) dialogExpenseCode.findViewById(R.id.llBusinessoption);
			llExpensecode = (LinearLayout) dialogExpenseCode.findViewById(R.id.llExpensecode);

			rgBusiness = (RadioGroup) dialogExpenseCode.findViewById(R.id.rgBusiness);
			rbExpensecode = (RadioButton) dialogExpenseCode.findViewById(R.id.rbExpensecode);
			rbBusinessCard = (RadioButton) dialogExpenseCode.findViewById(R.id.rbBusinessCard);

			// A card-enable value of "2" hides the option group and leaves only the code field;
			// any other value shows the group and hides the field until the selection below
			// reopens it.
			if ((objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_CARD_ENABLE)).equals("2")) {
				llBusinessoption.setVisibility(View.GONE);
				llExpensecode.setVisibility(View.VISIBLE);
			} else {
				llBusinessoption.setVisibility(View.VISIBLE);
				llExpensecode.setVisibility(View.GONE);
			}

			if ((objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED)) != null && (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED)).equals("2")) {
				rbBusinessCard.setChecked(false);
				rbExpensecode.setChecked(true);
			} else {
				if ((objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED)) != null && (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED)).equals("2")) {
					rbBusinessCard.setChecked(true);
					rbExpensecode.setChecked(false);
				} else {
					rbExpensecode.setChecked(true);
					rbBusinessCard.setChecked(false);
				}
			}
			// Runs after the checks are set, so the code field's visibility follows the option
			// preselected from the session.
			if (rbExpensecode.isChecked()) {
				llExpensecode.setVisibility(View.VISIBLE);
			} else {
				llExpensecode.setVisibility(View.GONE);
			}

			// Set after the preselection so that setChecked above does not fire this listener and
			// start a request while the dialog is being built.
			rgBusiness.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.rbExpensecode) {
						rbBusinessCard.setChecked(true);
						rbExpensecode.setChecked(false);
						// The saved option is read back on the next dialog to preselect a radio
						// button.
						objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "1");
						dialogExpenseCode.dismiss();
						// This path requests with the last flag true and does not read the expense
						// code.
						callRequestAPI(showProgressDialog, cvv, isCashClearance, true);
					} else if (checkedId == R.id.rbBusinessCard) {
						rbBusinessCard.setChecked(false);
						rbExpensecode.setChecked(true);
						objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "2");
					}
				}
			});

			tvDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// An empty or whitespace-only code keeps the dialog open with a prompt; the
					// trimmed text must be non-empty to continue.
					if ((edtExpenseCode.getText().toString().trim().length()) < 0 || edtExpenseCode.getText().toString().trim().equalsIgnoreCase("")) {
						objUtils.showOk(getResources().getString(R.string.hint_expense_code));
					} else {
						dialogExpenseCode.dismiss();
						callRequestAPI(showProgressDialog, cvv, isCashClearance, false);
					}
				}
			});

			// Cancelling sends no request and also hides the progress dialog and resets the
			// confirm-ride animation, so the screen returns to its idle state.
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialogExpenseCode.dismiss();
					objUtils.hideGifProgressDialog();
					inanimateConfirmRide();
				}
			});
			// Shown only after every listener is attached, so no tap can reach a view without a
			// handler.
			dialogExpenseCode.show();
		} else {
			callRequestAPI(showProgressDialog, cvv, isCashClearance, false);
		}
	}

}
