/*
 * Emergency contact screen that fetches the user's SOS contacts from the server, lists them, and
 * lets the user add contacts through RelativeTagActivity or delete them from the list. The contact
 * list is owned by this activity and is replaced on each successful fetch; a local broadcast keyed
 * by KEY_EMERGENCY_CONTACT_CHANGE triggers a silent refetch when contacts change elsewhere. The
 * toolbar menu item's title doubles as a mode flag (edit, uppercase done, add), and both
 * onOptionsItemSelected and ViewHolder read that title to decide whether the add footer, remove
 * buttons and checkboxes are shown. Network calls go through ApiHandler with the user id and
 * organisation key from the session.
 */
package com.bravenix.settings.emergencycontact;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ContactBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.ArrayUtils;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SosActivity extends AppCompatActivity {

    private String TAG = "SosActivity";
    private Utils objUtils;
    private Constant constant;
    private LinearLayout mLayout;
    private SessionManager objSessionManager;
    private SosLvAdapter sosLvAdapter;
    /**
     * Starts empty so the adapter and menu can read its size before the first server response
     * arrives; the fetch later replaces the whole list object.
     */
    private List<ContactBean> contactList = new ArrayList<>();
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CONTACT = 0;
    private static String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS};
    private MyTextView tvAddContacts, tvAddContacts1;
    private View footerView;
    private MenuItem actionSos;
    private ListView lvSos;
    private LinearLayout llDescription, llSosList;

    /**
     * Created in the constructor and registered in onCreate with the local broadcast manager.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /*default constructor*/
    public SosActivity() {
        // The receiver is built here rather than in onCreate, but it reads constant, which is only
        // set in onCreate, so it must not fire before registration there.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase(constant.KEY_EMERGENCY_CONTACT_CHANGE)) {
                    // Passing false refetches without the progress dialog, so a background update
                    // does not block the screen.
                    getContacts(false);
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);
        mLayout = (LinearLayout) findViewById(com.streetcar.rider.R.id.llMain);
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        sosLvAdapter = new SosLvAdapter();
        // Registration must come after constant is assigned, since the filter's action comes from
        // it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(constant.KEY_EMERGENCY_CONTACT_CHANGE));
        getContacts(true);
        setToolbar();
        llDescription = (LinearLayout) findViewById(R.id.llDescription);
        llSosList = (LinearLayout) findViewById(R.id.llSosList);
        lvSos = (ListView) findViewById(R.id.lvSos);
        // The header is added as the list's first row, which shifts item positions by one (the
        // click log subtracts 1); the footer carrying the second add link is only attached in done
        // mode.
        View headerView = getLayoutInflater().inflate(R.layout.header_sos, null);
        footerView = getLayoutInflater().inflate(R.layout.footer_sos, null);
        tvAddContacts1 = (MyTextView) footerView.findViewById(R.id.tvAddContacts);
        tvAddContacts = (MyTextView) findViewById(R.id.tvAddContacts);

        tvAddContacts1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Contacts are capped at three; at three or more a message is shown instead of
                // opening the add screen, and only while the activity is not finishing so the
                // dialog has a live window.
                if (contactList.size() < 3) {
                    Intent intent = new Intent(SosActivity.this, RelativeTagActivity.class);
                    // The current list is passed along, which relies on the list returned by the
                    // server being an ArrayList of Parcelable ContactBeans.
                    intent.putParcelableArrayListExtra(constant.KEY_CONTACT, (ArrayList<? extends Parcelable>) contactList);
                    startActivity(intent);
                } else {
                    if (!isFinishing()) {
                        objUtils.showOk(getResources().getString(R.string.lbl_sos_max_limit));
                    }
                }
            }
        });

        tvAddContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (contactList.size() < 3) {
                    Intent intent = new Intent(SosActivity.this, RelativeTagActivity.class);
                    intent.putParcelableArrayListExtra(constant.KEY_CONTACT, (ArrayList<? extends Parcelable>) contactList);
                    startActivity(intent);
                } else {
                    if (!isFinishing()) {
                        objUtils.showOk(getResources().getString(R.string.lbl_sos_max_limit));
                    }
                }
            }
        });
        lvSos.addHeaderView(headerView);
        lvSos.setAdapter(sosLvAdapter);
        lvSos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e("<<CLICKED>> " + (position - 1));
            }
        });

        LogUtil.e("size" + contactList.size());
        getContacts(true);
    }

    private void setToolbar() {
        setSupportActionBar((Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar));
        MyTextView tvTitle = (MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_emergency_contacts));

        ImageView imgBack = (ImageView) findViewById(com.streetcar.rider.R.id.imgBack);
        imgBack.setImageResource(R.drawable.back_icon);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu item starts titled Edit when contacts exist and blank otherwise;
        // invalidateOptionsMenu after each fetch reruns this so the title tracks the list.
        getMenuInflater().inflate(R.menu.menu_sos, menu);
        actionSos = menu.findItem(R.id.actionSos);
        if (contactList != null && contactList.size() > 0) {
            actionSos.setTitle(getResources().getString(R.string.lbl_edit));
        } else {
            actionSos.setTitle("");
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SpannableString s = new SpannableString(item.getTitle());
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.header_text_color)), 0, s.length(), 0);
        int id = item.getItemId();

        // Cycles the title as a mode switch: Add goes to Edit, Edit goes to uppercase Done and
        // attaches the add footer, Done returns to Edit and removes the footer.
        if (id == R.id.actionSos) {
            if (item.getTitle().equals(getResources().getString(R.string.lbl_add))) {
                item.setTitle(getResources().getString(R.string.lbl_edit));
            } else if (item.getTitle().equals(getResources().getString(R.string.lbl_edit))) {
                item.setTitle(getResources().getString(R.string.lbl_done).toUpperCase());
                lvSos.addFooterView(footerView);
            } else if (item.getTitle().equals(getResources().getString(R.string.lbl_done).toUpperCase())) {
                item.setTitle(getResources().getString(R.string.lbl_edit));
                lvSos.removeFooterView(footerView);
            }
            // A fresh adapter is set because row visibility is decided only when a ViewHolder is
            // created; resetting the adapter discards recycled rows so every row rereads the new
            // title.
            lvSos.setAdapter(new SosLvAdapter());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CONTACT) {
            // PERMISSION_GRANTED is 0, so an all-zero result array means every requested
            // permission was granted and contacts are reloaded; otherwise a short snackbar reports
            // the denial.
            if (ArrayUtils.isAllZero(grantResults)) {
                getContacts(true);
            } else {
                Snackbar.make(mLayout, getString(R.string.msg_permission_not_granted), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Row adapter reading directly from contactList, so replacing or mutating that list and then
     * resetting or notifying the adapter is what refreshes the rows.
     */
    private class SosLvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contactList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused through the tag; only text, checkbox state and the
            // remove listener are rebound here, not visibility.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_sos, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(contactList.get(position).getName());
            holder.tvNumber.setText(contactList.get(position).getNumber());

            if (contactList.get(position).isChecked()) {
                holder.cbAdd.setChecked(true);
            } else {
                holder.cbAdd.setChecked(false);
            }

            holder.imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position indexes contactList directly; the header row does not
                    // shift adapter positions, only ListView positions.
                    deleteSosContact(position);
                }
            });
            return convertView;
        }
    }

    private class ViewHolder {
        private MyTextView tvName, tvNumber;
        private CheckBox cbAdd;
        private ImageView imgRemove;

        /**
         * Tints the remove icon gray and picks which control is visible from the menu title: Done
         * shows remove, Add shows the checkbox, Edit hides both; any other title, or a menu not
         * yet created, keeps the layout defaults.
         */
        public ViewHolder(View view) {
            tvName = (MyTextView) view.findViewById(R.id.tvName);
            tvNumber = (MyTextView) view.findViewById(R.id.tvNumber);
            cbAdd = (CheckBox) view.findViewById(R.id.cbAdd);
            imgRemove = (ImageView) view.findViewById(R.id.imgRemove);
            Drawable mDrawable = getResources().getDrawable(R.drawable.remove_circle);
            mDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.dark_gray), PorterDuff.Mode.MULTIPLY));
            imgRemove.setImageDrawable(mDrawable);

            if (actionSos != null && actionSos.getTitle().equals(getResources().getString(R.string.lbl_done).toUpperCase())) {
                imgRemove.setVisibility(View.VISIBLE);
                cbAdd.setVisibility(View.GONE);
            } else if (actionSos != null && actionSos.getTitle().equals(getResources().getString(R.string.lbl_add))) {
                imgRemove.setVisibility(View.GONE);
                cbAdd.setVisibility(View.VISIBLE);
            } else if (actionSos != null && actionSos.getTitle().equals(getResources().getString(R.string.lbl_edit))) {
                imgRemove.setVisibility(View.GONE);
                cbAdd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The flag controls only the progress dialog: true shows and later hides it, false runs
     * silently; the request always sends the trimmed user id and the organisation key.
     */
    private void getContacts(final boolean isFromOnResume) {
        if (isFromOnResume)
            objUtils.showGifProgressDialog(SosActivity.this, "", getString(R.string.lbl_loading));
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID).trim());
        jsonParams.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        LogUtil.e(TAG + "REQUEST PARAM getContacts" + jsonParams.toString());
        ApiHandler.getApiService(SosActivity.this).getSosContacts(jsonParams).enqueue(new Callback<ContactBean>() {
            @Override
            public void onResponse(Call<ContactBean> call, Response<ContactBean> response) {
                if (isFromOnResume) objUtils.hideGifProgressDialog();
                try {
                    // Only HTTP 200 with responseStatus "1" changes the screen; a 401 hands the
                    // message to the session alert handler; any other code, a null body or an
                    // exception thrown while updating leaves the current list as it is.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM getContacts" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                LogUtil.e("size" + contactList.size());
                                // The server's list replaces the local one outright, so checked
                                // flags set locally are not carried over.
                                contactList = response.body().getContactBeanList();
                                invalidateOptionsMenu();
                                // Leaving edit mode after a refresh: the footer is removed and the
                                // adapter rebuilt so rows lose their remove buttons, while
                                // invalidateOptionsMenu resets the title to Edit or blank.
                                lvSos.removeFooterView(footerView);
                                lvSos.setAdapter(null);
                                lvSos.setAdapter(new SosLvAdapter());
                                // An empty result swaps the list area for the description panel
                                // and blanks the menu title, which also makes ViewHolder fall
                                // through its title checks.
                                if (contactList.size() == 0) {
                                    llDescription.setVisibility(View.VISIBLE);
                                    llSosList.setVisibility(View.GONE);
                                    actionSos.setTitle("");
                                } else {
                                    llDescription.setVisibility(View.GONE);
                                    llSosList.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), SosActivity.this, objSessionManager);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG + " getContacts " + e.toString());
                }
            }

            @Override
            public void onFailure(Call<ContactBean> call, Throwable t) {
                if (isFromOnResume) objUtils.hideGifProgressDialog();
                LogUtil.e(TAG + " getContacts failed " + t.toString());
                if (isFromOnResume && !isFinishing()) {
                    Snackbar.make(mLayout, getString(R.string.lbl_server_cant_be_reached), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * If the user previously denied without choosing never ask again, a persistent snackbar with
     * OK re-requests READ_CONTACTS; otherwise the system will not show the dialog, so a settings
     * dialog is opened instead.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(SosActivity.this, Manifest.permission.READ_CONTACTS)) {
            Snackbar.make(mLayout, getString(R.string.msg_storage_access_require), Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(SosActivity.this, PERMISSIONS_CONTACT, REQUEST_CONTACT);
                }
            }).show();
        } else {
            Snackbar.make(mLayout, getString(R.string.msg_permission_not_requesting_storage), Snackbar.LENGTH_SHORT).show();
            objUtils.getSettingDialog(SosActivity.this).show();
        }
    }

    /**
     * Deletes by phone number on the server, then on success removes the same index locally; the
     * position must still point at that contact when the response returns.
     */
    private void deleteSosContact(final int position) {
        objUtils.showGifProgressDialog(SosActivity.this, "", getString(R.string.lbl_loading));
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID));
        jsonParams.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        jsonParams.put(constant.KEY_CONTACT, contactList.get(position).getNumber());
        LogUtil.e(TAG + "REQUEST PARAM deleteSosContact" + jsonParams.toString());
        ApiHandler.getApiService(SosActivity.this).deleteSosContact(jsonParams).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                try {
                    if (response.code() == 200) {
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM deleteSosContact" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                // Removing locally instead of refetching keeps the current mode,
                                // since the footer and menu title are left untouched.
                                contactList.remove(position);
                                lvSos.setAdapter(new SosLvAdapter());
                            }
                        }
                    } else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), SosActivity.this, objSessionManager);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                LogUtil.e(TAG + " deleteSosContact failed " + t.toString());
                if (!isFinishing()) {
                    Snackbar.make(mLayout, getString(R.string.lbl_server_cant_be_reached), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Compares trimmed numbers case-insensitively against every contact, toggles the checked flag
     * on each match and reports whether any matched; for example " 12345 " matches a stored
     * "12345" and flips its checkbox.
     */
    private boolean checkForDuplicateNumber(String number) {
        number = number.trim();
        boolean isExist = false;
        for (int i = 0; i < contactList.size(); i++) {
            String temp = contactList.get(i).getNumber().trim();
            LogUtil.e("<<NUMBER>> " + number + " <<TEMP NUMBER>> " + temp);
            if (number.equalsIgnoreCase(temp)) {
                if (contactList.get(i).isChecked()) {
                    contactList.get(i).setChecked(false);
                } else {
                    contactList.get(i).setChecked(true);
                }
                isExist = true;
            }
        }
        // Notifies sosLvAdapter, which is the adapter set in onCreate; adapters set later by mode
        // changes or fetches are separate instances.
        sosLvAdapter.notifyDataSetChanged();

        return isExist;
    }

    /**
     * Loads contacts with the progress dialog when READ_CONTACTS is already granted; otherwise
     * starts the rationale or settings flow, and a later grant reloads through
     * onRequestPermissionsResult.
     */
    private void checkForPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        } else {
            getContacts(true);
        }
    }

}
