/*
 * Shows the user's saved payment cards for whichever gateway the session stores under
 * KEY_PAYMET_GATEWAY, and lets them choose a default card, add a card or delete one. Both onCreate
 * and the "add_new_card" local broadcast switch on that gateway string and call a fetch method.
 * The fetch posts to the backend through ApiHandler, copies the returned cards into the shared
 * cardDetailBean, marks the stored selection with checkCard and builds a new CardListAdapter. The
 * adapter reports back through the CardCallback methods: onCardChange moves selectedIndex, and
 * deleteCard runs the gateway's delete call and then manageDeleteCard. Confirming sends the
 * selected card to callSetDefaultCardAPI, which stores it in SessionManager, broadcasts the
 * payment type and finishes; for "payubiz", getPayuHash must succeed before cards can be listed or
 * deleted.
 */
package com.bravenix.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.payu.india.Model.PayuHashes;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.adapter.CardListAdapter;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CardDetailBean;
import com.bravenix.bean.HashBean;
import com.bravenix.bean.PayuCardBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.communicator.CardCallback;
import com.bravenix.custom.MyTextView;
import com.bravenix.payment.paypal.AddCardPaypalActivity;
import com.bravenix.payment.stripe.AddCardStripeActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardListActivity extends AppCompatActivity implements View.OnClickListener, CardCallback {


    /**
     * Prefix for every LogUtil and Log line written here, including the request and response dumps
     * of each API call.
     */
    private static final String TAG = "PaymentActivity";
    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private LinearLayout llProgress;
    private ListView listCard;
    /**
     * Only its cardLists field is used. Each successful fetch replaces that list, and every
     * index-based step (checkCard, callSetDefaultCardAPI, the delete methods and manageDeleteCard)
     * reads it. A position from the adapter therefore has to refer to the list most recently given
     * to it. The Done and Continue handlers treat a null list as having no cards.
     */
    private CardDetailBean cardDetailBean = new CardDetailBean();
    private MyTextView tvNocard;
    /*This integer variable tells which item is selected*/
    private int selectedIndex = 0;
    /**
     * Rebuilt after every fetch that returns cards. manageDeleteCard calls notifyDataSetChanged on
     * it, so a delete depends on an earlier fetch having created it.
     */
    private CardListAdapter cardListAdapter;
    /**
     * Set only in getPayuHash's response handler. getPayuCards receives it as a parameter, while
     * deletePayuCard reads its delete-card hash from this field, so a "payubiz" delete depends on
     * that response having arrived.
     */
    private PayuHashes payuHashes;
    /**
     * Taken from the launching intent's "type" extra and stays null when there are no extras.
     * After the default card is saved, it is written to KEY_PAYMENTTYPE and sent in the broadcast.
     */
    private String type;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the context is wrapped through SpaxiApp's
        // setLocale here. That way every later resource lookup, including the layout inflated in
        // onCreate, goes through the wrapped context.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        llProgress = findViewById(R.id.llProgress);
        // Extras are null-checked because the activity can be started without any; in that case
        // type stays null and a null payment type is stored later.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
        }
        setToolbar();
        ((MyTextView) this.findViewById(R.id.tvAddCard)).setOnClickListener(this);
        MyTextView tvContinue = findViewById(R.id.tvContinue);
        tvContinue.setOnClickListener(this);
        // The Continue button starts hidden. The toolbar action built in setToolbar leads to the
        // same confirm call, callSetDefaultCardAPI.
        tvContinue.setVisibility(View.GONE);
        tvNocard = findViewById(R.id.tvNocard);
        listCard = findViewById(R.id.listCard);

        // Chooses the fetch for the stored gateway. equalsIgnoreCase means stored values such as
        // "PayPal" also match. The true arguments show the progress overlay on first load. When no
        // branch matches, nothing is fetched and the list stays empty.
        if(objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")){
            getAllPaypalCard(true);
        }else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")){
            // The "stripe" fetch needs a stored customer id. Without one, no request is made and
            // the add-card screen opens at once with an empty KEY_ADD_CARD extra.
            if (objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID) != null &&
                    objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).length() > 0) {
                // false means this is not a broadcast refresh, so no card is made default
                // automatically; true shows the overlay.
                getAllStripeCardAPI(false, true);
            } else {
                Intent intent = new Intent(this, AddCardStripeActivity.class);
                intent.putExtra(objConstant.KEY_ADD_CARD, "");
                startActivity(intent);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
            }
        }else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree")){
            getBrainTreeCard(true);
        }else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")){
            getMoipCard(true);
        }else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack")){
            getPayStackCard(true);
        }
        else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")){
            // "payubiz" needs server-made hashes before its card request can be built, so only the
            // hash request starts here; its response goes on to getPayuCards.
            getPayuHash();
        }

        // Registered after the first fetch starts. Any local "add_new_card" broadcast, for example
        // one sent after an add-card screen saves a card, refetches the list while this activity
        // is alive.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("add_new_card"));
    }

    /**
     * Refetches the list for the current gateway. Every branch passes false for the overlay flag,
     * so the refresh happens quietly. Only the "stripe" path passes true as its broadcast flag,
     * which lets getAllStripeCardAPI make a lone card the default.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only "add_new_card", so this comparison repeats that match and
            // ignores case.
            if(intent.getAction().equalsIgnoreCase("add_new_card")){
                if(objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")){
                    getAllPaypalCard(false);
                }else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")){
                    // true marks the broadcast origin: if the refreshed list holds exactly one
                    // card, getAllStripeCardAPI saves it as default right away.
                    getAllStripeCardAPI(true, false);
                }else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree")) {
                    getBrainTreeCard(false);
                }else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
                    getMoipCard(false);
                }else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack")) {
                    getPayStackCard(false);
                }else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")){
                    getPayuHash();
                }
            }
        }
    };

    /**
     * Sets up the toolbar, the title in upper case, the back image (handled in onClick) and a Done
     * action with its own listener.
     */
    private void setToolbar() {
        setSupportActionBar((Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar));
        ((MyTextView) this.findViewById(com.streetcar.rider.R.id.tvTitle)).setText(getResources().getString(R.string.lbl_payment).toUpperCase());
        ((ImageView) findViewById(com.streetcar.rider.R.id.imgBack)).setOnClickListener(this);
        MyTextView tvAction = findViewById(R.id.tvAction);
        tvAction.setText(getString(R.string.lbl_done));
        tvAction.setVisibility(View.VISIBLE);
        // Done has three outcomes. With at least one card and a network, it saves the selected
        // card as default and returns; the activity then finishes in that API's response handler.
        // With a null or empty list, it opens HomeActivity. With cards but no network, nothing
        // happens.
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (cardDetailBean.cardLists != null) {
                    if (cardDetailBean.cardLists.size() > 0) {
                        if (objUtils.isNetworkAvailable()) {
                            callSetDefaultCardAPI(true);
                        }
                        return;
                    } else {
                        intent = new Intent(CardListActivity.this, HomeActivity.class);
                    }
                } else {
                    intent = new Intent(CardListActivity.this, HomeActivity.class);
                }
                // CLEAR_TASK together with NEW_TASK empties the current task, so HomeActivity
                // becomes its root and Back does not return to this list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back image, Continue and Add Card; views are told apart by id.
        int id = v.getId();
        if (id == com.streetcar.rider.R.id.imgBack) {
            onBackPressed();
        } else if (id == R.id.tvContinue) {
            // Same guard as the Done action, but with no fallback to HomeActivity when there are
            // no cards.
            if (cardDetailBean.cardLists != null && cardDetailBean.cardLists.size() > 0) {
                if (objUtils.isNetworkAvailable()) {
                    callSetDefaultCardAPI(true);
                }
            }
        } else if (id == R.id.tvAddCard) {
            Intent intent;
            // Only "stripe" has its own add-card screen. Every other known gateway, including
            // "braintree", "moip", "paystack" and "payubiz", opens AddCardPaypalActivity. An
            // unknown gateway returns without navigating. The new card shows up here through the
            // "add_new_card" broadcast, not through an activity result.
            if(objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")){
                intent = new Intent(CardListActivity.this, AddCardPaypalActivity.class);
            }else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")){
                intent = new Intent(CardListActivity.this, AddCardStripeActivity.class);
            }else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree")){
                intent = new Intent(CardListActivity.this, AddCardPaypalActivity.class);
            }else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")){
                intent = new Intent(CardListActivity.this, AddCardPaypalActivity.class);
            }else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack")) {
                intent = new Intent(CardListActivity.this, AddCardPaypalActivity.class);
            }else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")){
                intent = new Intent(CardListActivity.this, AddCardPaypalActivity.class);
            }else{
                return;
            }
            startActivity(intent);
            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
        }
    }

    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed so the due-payment event is posted while the activity is
        // still current, just as it is before finish in callSetDefaultCardAPI.
        processDuePayment();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Callback Method of #CardCallback Interface, called when the selected card changes
     */
    @Override
    public void onCardChange(int position) {
        // Only records the tapped position. Nothing reaches the session or server until the user
        // confirms with Done or Continue.
        selectedIndex = position;
    }

    // Marks the card as selected when it matches the stored position, or the current selection if none is stored
    private boolean checkCard(int position, CardDetailBean.CardList cardList) {
        // A stored position of -1 means no card is selected. Otherwise only the card at exactly
        // that index is checked, and its id, brand and last four digits are written back into the
        // session, so the stored details follow whatever card is now at that index. Example:
        // stored position 2 and four cards returned means only i=2 returns true.
        if (objSessionManager.getInt(objConstant.KEY_SELECTED_CARD_ITEM_POSITION) != -1) {
            if (objSessionManager.getIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION) == (position)) {
                selectedIndex = position;
                objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, position);
                // Values are trimmed before storing. The one-card auto-default in
                // getAllStripeCardAPI stores them untrimmed.
                objSessionManager.setStringDetail(objConstant.KEY_CARD_ID, cardList.getCard_id().trim());
                objSessionManager.setStringDetail(objConstant.KEY_BRAND, cardList.getBrand().trim());
                objSessionManager.setStringDetail(objConstant.KEY_LAST_4, cardList.getLast4().trim());
                return true;
            } else {
                return false;
            }
        } else {
            // With no stored selection, selectedIndex decides, and the match is saved as the
            // stored position. Example: stored -1, selectedIndex 0; at i=0 the position 0 is
            // saved, so for i=1 onward the first branch runs, compares against 0 and returns
            // false.
            if (selectedIndex == position) {
                objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, position);
                objSessionManager.setStringDetail(objConstant.KEY_CARD_ID, cardList.getCard_id().trim());
                objSessionManager.setStringDetail(objConstant.KEY_BRAND, cardList.getBrand().trim());
                objSessionManager.setStringDetail(objConstant.KEY_LAST_4, cardList.getLast4().trim());
                return true;
            } else {
                return false;
            }

        }
    }

    //region getAllStripeCardAPI
    private void getAllStripeCardAPI(final boolean isFromBroadCastReceiver, boolean isFromSideUp) {

        // isFromSideUp only controls whether the overlay appears; onResponse always hides it.
        if (isFromSideUp) {
            llProgress.setVisibility(View.VISIBLE);
        }
        Map<String, String> postParam = new HashMap<>();
        // The request sends the stored customer id and organization key, both trimmed; the
        // customer id was checked as non-empty in onCreate.
        postParam.put(objConstant.KEY_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
        postParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + "REQUEST PARAM getAllStripeCardAPI" + postParam.toString());
        ApiHandler.getApiService(this).getAllStripeCardAPI(postParam).enqueue(new Callback<CardDetailBean>() {

            @Override
            public void onResponse(Call<CardDetailBean> call, Response<CardDetailBean> response) {
                llProgress.setVisibility(View.GONE);
                // Only HTTP 200 and 401 get handling. Any other code just hides the overlay and
                // leaves the list as it was.
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + "RESPONSE PARAM getAllStripeCardAPI" + response.body().toString());
                    // Status "1" fills the list. "3" or "4" sets KEY_LOGIN to 0 and shows an alert
                    // through Utils. Any other status shows the server message, but only while the
                    // activity is not finishing, so no dialog opens on a closing window.
                    if (response.body().getResponseStatus().equals("1")) {
                        if (response.body().cardLists != null && response.body().cardLists.size() > 0) {
                            tvNocard.setVisibility(View.GONE);
                            cardDetailBean.cardLists = response.body().cardLists;
                            // Marks the stored or current selection as checked before the adapter
                            // sees the list. set(i, card) puts back the same object, so the list
                            // keeps its order and size.
                            for (int i = 0; i < cardDetailBean.cardLists.size(); i++) {
                                if (checkCard(i, cardDetailBean.cardLists.get(i))) {
                                    CardDetailBean.CardList card = cardDetailBean.cardLists.get(i);
                                    card.setChecked(true);
                                    cardDetailBean.cardLists.set(i, card);
                                }
                            }
                            // A new adapter is made each time instead of updating the old one. It
                            // receives this activity, which implements CardCallback for the
                            // selection and delete callbacks.
                            cardListAdapter = new CardListAdapter(CardListActivity.this, cardDetailBean.cardLists);
                            listCard.setAdapter(cardListAdapter);
                        } else {
                            // A null or empty list shows the empty label and opens the add-card
                            // screen. When that screen's "add_new_card" broadcast arrives, the
                            // list is refetched with the broadcast flag set.
                            tvNocard.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(CardListActivity.this, AddCardStripeActivity.class);
                            intent.putExtra(objConstant.KEY_ADD_CARD, "");
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        }

                        // After an add-card broadcast, a list of exactly one card makes that card
                        // the stored selection at position 0. It is then sent to the server as
                        // default with the overlay shown, which also finishes the activity on
                        // success.
                        if (isFromBroadCastReceiver) {
                            if (response.body().cardLists != null && response.body().cardLists.size() == 1 && objUtils.isNetworkAvailable()) {
                                objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, 0);
                                objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, 0);
                                objSessionManager.setStringDetail(objConstant.KEY_CARD_ID, response.body().cardLists.get(0).getCard_id());
                                objSessionManager.setStringDetail(objConstant.KEY_BRAND, response.body().cardLists.get(0).getBrand());
                                objSessionManager.setStringDetail(objConstant.KEY_LAST_4, response.body().cardLists.get(0).getLast4());
                                callSetDefaultCardAPI(true);
                            }
                        }

                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                }else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<CardDetailBean> call, Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                // checkCause decides whether to retry, and the retry keeps the broadcast flag but
                // passes false so the overlay is not shown again; otherwise llProgress is hidden.
                if (objUtils.checkCause(t)) {
                    getAllStripeCardAPI(isFromBroadCastReceiver, false);
                } else {
                    llProgress.setVisibility(View.GONE);
                }
            }
        });
    }
    //endregion

    //region callSetDefaultCardAPI
    private void callSetDefaultCardAPI(boolean isShowKeyboard) {
        // The parameter only toggles the progress overlay; the response handler always hides it.
        if (isShowKeyboard) {
            llProgress.setVisibility(View.VISIBLE);
        }
        // The default-card request is a JSON string sent under KEY_DEFAULT_CARD. It holds the
        // organization key, a fixed payment_type of "2", the gateway name and the card at
        // selectedIndex. Any exception inside the try, including an out-of-range selectedIndex, is
        // only printed, and the request still goes out with the fields added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_organization_key", objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
            jsonObject.put("payment_type", "2");
            jsonObject.put("org_payment_type", objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY));
            jsonObject.put("last_digit", cardDetailBean.cardLists.get(selectedIndex).getLast4());
            jsonObject.put("card_id", cardDetailBean.cardLists.get(selectedIndex).getCard_id());
            jsonObject.put("card_brand", cardDetailBean.cardLists.get(selectedIndex).getBrand());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> postParam = new HashMap<>();
        postParam.put(objConstant.KEY_DEFAULT_CARD, jsonObject.toString());
        LogUtil.e(TAG + "REQUEST PARAM callSetDefaultCardAPI" + postParam.toString());
        ApiHandler.getApiService(this).setDefaultPaymentAPI(postParam).enqueue(new Callback<SignupBean>() {

            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                llProgress.setVisibility(View.GONE);
                // Handled the same way as the fetch responses: 200 with status "1" succeeds,
                // "3"/"4" set KEY_LOGIN to 0, other statuses show the message, and 401 shows the
                // HTTP message.
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + "RESPONSE PARAM callSetDefaultCardAPI" + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        LogUtil.e(TAG + "<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                        LogUtil.e(TAG + "btnContinue" + objConstant.KEY_SELECTED_CARD_ITEM_POSITION + objSessionManager.getIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION) + objConstant.KEY_STRIPE_CARD_ID + objSessionManager.getStringDetail(objConstant.KEY_STRIPE_CARD_ID) + objConstant.KEY_BRAND + objSessionManager.getStringDetail(objConstant.KEY_BRAND) + objConstant.KEY_LAST_4 + objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
                        // On success, the session keeps the confirmed index, the launch type as
                        // payment type, and the card's id (under KEY_CARD_ID), brand and last four
                        // digits, so other screens can read the choice without another request.
                        objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, selectedIndex);
                        objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, type);
                        objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, selectedIndex);
                        objSessionManager.setStringDetail(objConstant.KEY_CARD_ID, cardDetailBean.cardLists.get(selectedIndex).getCard_id());
                        objSessionManager.setStringDetail(objConstant.KEY_BRAND, cardDetailBean.cardLists.get(selectedIndex).getBrand());
                        objSessionManager.setStringDetail(objConstant.KEY_LAST_4, cardDetailBean.cardLists.get(selectedIndex).getLast4());
                        // The intent carries only an action and an extra. It reaches local
                        // receivers registered for the action string stored in KEY_PAYMENTTYPE and
                        // tells them the chosen type.
                        Intent intent = new Intent();
                        intent.setAction(objConstant.KEY_PAYMENTTYPE);
                        intent.putExtra(objConstant.KEY_PAYMENTTYPE, type);
                        LocalBroadcastManager.getInstance(CardListActivity.this).sendBroadcast(intent);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The due-payment event goes out before finish, so the flow that opened
                        // this screen hears about it whether the user leaves by confirming or by
                        // pressing Back.
                        processDuePayment();
                        finish();
                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                }else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callSetDefaultCardAPI>>" + t.getCause());
                if (objUtils.checkCause(t)) {
                    // Retries when checkCause allows it, passing false so a second overlay is not
                    // shown; the JSON is rebuilt from the current selectedIndex.
                    callSetDefaultCardAPI(false);
                } else {
                    llProgress.setVisibility(View.GONE);
                }
            }
        });
    }
    //endregion

    @Override
    public void deleteCard(final int position) {
        // Called by the adapter with a list position. It asks for confirmation in a dialog, and
        // Yes calls the gateway's delete method for that same position. With no network, Yes does
        // nothing and gives no message.
        AlertDialog alertDialog = new AlertDialog.Builder(CardListActivity.this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.lbl_delete_card))
                .setPositiveButton(getString(R.string.lbl_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")){
                            if (objUtils.isNetworkAvailable()) {
                                deletePaypalCard(position);
                            }
                        }else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")){
                            if (objUtils.isNetworkAvailable()) {
                                deleteStripeCard(position);
                            }
                        }else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree")){
                            if (objUtils.isNetworkAvailable()) {
                                deleteBrainTreeCard(position);
                            }
                        }else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")){
                            if(objUtils.isNetworkAvailable()){
                                deleteMoipCard(position);
                            }
                        }else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack")) {
                            if (objUtils.isNetworkAvailable()) {
                                deletePayStackCard(position);
                            }
                        }else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")){
                            if (objUtils.isNetworkAvailable()) {
                                // The "payubiz" delete shows the overlay and needs payuHashes from
                                // getPayuHash for its delete hash.
                                deletePayuCard(true, position);
                            }
                        }

                    }

                })
                .setNegativeButton(getString(R.string.lbl_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })

                .create();

        // Not cancelable, so Back or a touch outside does not dismiss it; the user must press Yes
        // or No.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    //region deleteStripeCard

    public void deleteStripeCard(final int position) {
        // Builds the request from the card id at the given position, which must still match the
        // list the dialog was shown for, plus the trimmed customer id and organization key.
        llProgress.setVisibility(View.VISIBLE);
        HashMap<String, String> postParam = new HashMap<>();
        postParam.put(objConstant.KEY_CARD_ID, cardDetailBean.cardLists.get(position).card_id.trim());
        postParam.put(objConstant.KEY_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
        postParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + "REQUEST PARAM callDeleteStripeCardAPI " + postParam.toString());
        ApiHandler.getApiService(this).deleteStripeCardAPI(postParam).enqueue(new Callback<ResponseBean>() {

            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                llProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + "RESPONSE PARAM callDeleteStripeCardAPI " + response.body().toString());

                    // Status "1" removes the same position locally through manageDeleteCard.
                    // Status "12" shows the message and sets the stored organization key to an
                    // empty string, so later requests send an empty key. "3"/"4" set KEY_LOGIN to
                    // 0 as in the fetches.
                    if (response.body().getResponseStatus().equals("1")) {
                        manageDeleteCard(position);
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                    } else if (response.body().getResponseStatus().equals("12")) {
                        objUtils.showOk(response.body().getMessage());
                        objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, "");
                    } else {
                        objUtils.showOk(response.body().getMessage());
                    }
                }else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                // Failure hides the overlay and retries the same position when checkCause
                // allows it.
                LogUtil.e(TAG + "<<callDeleteStripeCardAPI>>" + t.toString());
                llProgress.setVisibility(View.GONE);
                if (objUtils.checkCause(t)) {
                    deleteStripeCard(position);
                }
            }
        });
    }
//endregion

    //region manageDeleteCard
    private void manageDeleteCard(int position) {
        // Updates local state after a delete the server accepted: the card at that position is
        // removed and the adapter is told to redraw. If it was the stored selection, the first
        // remaining card becomes the selection in the session only, with no API call. Example:
        // cards [A,B,C], stored 1, delete 1 gives [A,C], stored 0 and A's details.
        cardDetailBean.cardLists.remove(position);
        cardListAdapter.notifyDataSetChanged();
        if (selectedIndex > position) {
            selectedIndex--;
        } else if (selectedIndex == position) {
            selectedIndex = 0;
        }
        if (objSessionManager.getIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION) == (position)) {
            // The selection fields are reset to -1 and null first, so nothing of the deleted card
            // stays stored if no card is left.
            objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, -1);
            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, null);
            objSessionManager.setStringDetail(objConstant.KEY_CARD_ID, null);
            objSessionManager.setStringDetail(objConstant.KEY_BRAND, null);
            objSessionManager.setStringDetail(objConstant.KEY_LAST_4, null);
            if (cardDetailBean.cardLists.size() > 0) {
                objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, 0);
                // The new first card is stored with payment type "2" and announced by a
                // KEY_PAYMENTTYPE broadcast carrying "2", the same fixed value
                // callSetDefaultCardAPI sends as payment_type.
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "2");
                objSessionManager.setStringDetail(objConstant.KEY_CARD_ID, cardDetailBean.cardLists.get(0).getCard_id());
                objSessionManager.setStringDetail(objConstant.KEY_BRAND, cardDetailBean.cardLists.get(0).getBrand());
                objSessionManager.setStringDetail(objConstant.KEY_LAST_4, cardDetailBean.cardLists.get(0).getLast4());
                Intent intent = new Intent();
                intent.setAction(objConstant.KEY_PAYMENTTYPE);
                intent.putExtra(objConstant.KEY_PAYMENTTYPE, "2");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                // With no card left, the empty label is shown and the broadcast carries an empty
                // payment type.
                tvNocard.setVisibility(View.VISIBLE);
                Intent intent = new Intent();
                intent.setAction(objConstant.KEY_PAYMENTTYPE);
                intent.putExtra(objConstant.KEY_PAYMENTTYPE, "");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else {
            // The deleted card was not the stored selection, so the stored index only shifts down
            // by one when the deleted card came before it; the empty label is also updated.
            int storedPosition = objSessionManager.getIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION);
            if (storedPosition > position)
                objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, storedPosition - 1);
            if (cardDetailBean.cardLists.size() <= 0)
                tvNocard.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    //region deletePaypalCard
    public void deletePaypalCard(final int position) {
        // Same flow as deleteStripeCard, but the request has only the card id and organization
        // key. The try catches exceptions thrown while building the request, such as a position
        // outside the list, and only prints them.
        try {
            llProgress.setVisibility(View.VISIBLE);
            HashMap<String, String> postParam = new HashMap<>();
            postParam.put(objConstant.KEY_CARD_ID, cardDetailBean.cardLists.get(position).card_id.trim());
            postParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
            LogUtil.e(TAG + "REQUEST PARAM callDeletePaypalCardAPI " + postParam.toString());
            ApiHandler.getApiService(this).deletePaypalCardAPI(postParam).enqueue(new Callback<ResponseBean>() {

                @Override
                public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                    llProgress.setVisibility(View.GONE);
                    if (response.code() == 200) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        LogUtil.e(TAG + "RESPONSE PARAM callDeletePaypalCardAPI " + response.body().toString());
                        if (response.body().getResponseStatus().equals("1")) {
                            manageDeleteCard(position);
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                        } else if (response.body().getResponseStatus().equals("12")) {
                            objUtils.showOk(response.body().getMessage());
                            objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, "");
                        } else {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBean> call, Throwable t) {
                    // Failure hides the overlay and retries the same position when checkCause
                    // allows it.
                    LogUtil.e(TAG + "<<callDeleteStripeCardAPI>>" + t.toString());
                    llProgress.setVisibility(View.GONE);
                    if (objUtils.checkCause(t)) {
                        deletePaypalCard(position);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region deleteBrainTreeCard
    public void deleteBrainTreeCard(final int position) {
        // Same delete flow for "braintree": the card id at the position plus the organization key,
        // then manageDeleteCard on status "1".
        try {
            llProgress.setVisibility(View.VISIBLE);
            HashMap<String, String> postParam = new HashMap<>();
            postParam.put(objConstant.KEY_CARD_ID, cardDetailBean.cardLists.get(position).card_id.trim());
            postParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
            LogUtil.e(TAG + postParam.toString());
            ApiHandler.getApiService(this).deleteBrainTreeCardAPI(postParam).enqueue(new Callback<ResponseBean>() {

                @Override
                public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                    llProgress.setVisibility(View.GONE);
                    if (response.code() == 200) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        LogUtil.e(TAG + response.body().toString());
                        if (response.body().getResponseStatus().equals("1")) {
                            manageDeleteCard(position);
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                        } else if (response.body().getResponseStatus().equals("12")) {
                            objUtils.showOk(response.body().getMessage());
                            objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, "");
                        } else {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBean> call, Throwable t) {
                    // Failure hides the overlay and retries the same position when checkCause
                    // allows it.
                    LogUtil.e(TAG + t.toString());
                    llProgress.setVisibility(View.GONE);
                    if (objUtils.checkCause(t)) {
                        deleteBrainTreeCard(position);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region deleteMoipCard
    public void deleteMoipCard(final int position) {
        // Same delete flow for "moip": the card id at the position plus the organization key, then
        // manageDeleteCard on status "1".
        try {
            llProgress.setVisibility(View.VISIBLE);
            HashMap<String, String> postParam = new HashMap<>();
            postParam.put(objConstant.KEY_CARD_ID, cardDetailBean.cardLists.get(position).card_id.trim());
            postParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
            LogUtil.e(TAG + postParam.toString());
            ApiHandler.getApiService(this).deleteMoipCardAPI(postParam).enqueue(new Callback<ResponseBean>() {

                @Override
                public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                    llProgress.setVisibility(View.GONE);
                    if (response.code() == 200) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        LogUtil.e(TAG + response.body().toString());
                        if (response.body().getResponseStatus().equals("1")) {
                            manageDeleteCard(position);
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                        } else if (response.body().getResponseStatus().equals("12")) {
                            objUtils.showOk(response.body().getMessage());
                            objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, "");
                        } else {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBean> call, Throwable t) {
                    // Failure hides the overlay and retries the same position when checkCause
                    // allows it.
                    LogUtil.e(TAG + t.toString());
                    llProgress.setVisibility(View.GONE);
                    if (objUtils.checkCause(t)) {
                        deleteMoipCard(position);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region getAllPaypalCard
    private void getAllPaypalCard(boolean isShowProgressBar) {
        // Lists "paypal" cards using only the organization key. The overlay is shown inside a try
        // whose exceptions are only printed.
        if (isShowProgressBar) {
            try {
                llProgress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map<String, String> postParam = new HashMap<>();
        postParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + "REQUEST PARAM getAllPaypalCard" + postParam.toString());
        ApiHandler.getApiService(this).getAllPaypalCardAPI(postParam).enqueue(new Callback<CardDetailBean>() {

            @Override
            public void onResponse(Call<CardDetailBean> call, Response<CardDetailBean> response) {
                llProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + "RESPONSE PARAM getAllPaypalCard" + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        // A non-empty list replaces cardDetailBean's list and gets a new adapter.
                        // An empty one shows the empty label and opens AddCardPaypalActivity,
                        // whose later broadcast brings the user back here with a refreshed list.
                        if (response.body().cardLists != null && response.body().cardLists.size() > 0) {
                            tvNocard.setVisibility(View.GONE);
                            cardDetailBean.cardLists = response.body().cardLists;
                            if (cardDetailBean != null && cardDetailBean.cardLists != null && cardDetailBean.cardLists.size() > 0) {
                                for (int i = 0; i < cardDetailBean.cardLists.size(); i++) {
                                    // Same selection marking as in getAllStripeCardAPI; checkCard
                                    // may write the matched card back into the session.
                                    if (checkCard(i, cardDetailBean.cardLists.get(i))) {
                                        CardDetailBean.CardList card = cardDetailBean.cardLists.get(i);
                                        card.setChecked(true);
                                        cardDetailBean.cardLists.set(i, card);
                                    }
                                }
                                cardListAdapter = new CardListAdapter(CardListActivity.this, cardDetailBean.cardLists);
                                listCard.setAdapter(cardListAdapter);
                            }
                        } else {
                            tvNocard.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(CardListActivity.this, AddCardPaypalActivity.class);
                            intent.putExtra(objConstant.KEY_ADD_CARD, "");
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        }

                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                }else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<CardDetailBean> call, Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                if (objUtils.checkCause(t)) {
                    // The retry passes false, so no second overlay appears.
                    getAllPaypalCard(false);
                } else {
                    llProgress.setVisibility(View.GONE);
                }
            }
        });
    }
    //endregion

    /*Start For Payu Money Gateway*/

    //region getPayuHash
    /*
     * This method will call when we try to get the payu hashes from the server
     *
     */

    private void getPayuHash(){
        // Starts the "payubiz" chain. No overlay is shown while this runs, and a failure is
        // retried when checkCause allows it.
        Map<String, String> postParam = new HashMap<>();
        postParam.put("key", objSessionManager.getStringDetail(objConstant.KEY_MERCHANT_KEY));
        // The credentials string is the merchant key, a colon, then the user id. Example: merchant
        // key "mk" and user "42" give "mk:42". getPayuCards and deletePayuCard send the same
        // string as VAR1.
        postParam.put("user_credentials", objSessionManager.getStringDetail(objConstant.KEY_MERCHANT_KEY) + ":" + objSessionManager.getStringDetail(objConstant.KEY_USER_ID));
        postParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        Log.d(TAG, "getPayuHash: "+postParam.toString());
        ApiHandler.getApiService(this).getHash(postParam).enqueue(new Callback<HashBean>() {
            @Override
            public void onResponse(Call<HashBean> call, Response<HashBean> response) {
                if (response.body() == null) {
                    return;
                }
                Log.d(TAG, "onResponse: "+response.body().toString());
                // A new PayuHashes is built on every call and filled with each hash the server
                // returned. The stored-cards hash is used by getPayuCards, and the delete-card
                // hash by deletePayuCard.
                payuHashes = new PayuHashes();
                payuHashes.setPaymentHash(response.body().getPaymentHash());
                payuHashes.setVasForMobileSdkHash(response.body().getVasForMobileSdkHash());
                payuHashes.setPaymentRelatedDetailsForMobileSdkHash(response.body().getPaymentRelatedDetailsForMobileSdkHash());
                payuHashes.setDeleteCardHash(response.body().getDeleteUserCardHash());
                payuHashes.setStoredCardsHash(response.body().getGetUserCardsHash());
                payuHashes.setEditCardHash(response.body().getEditUserCardHash());
                payuHashes.setSaveCardHash(response.body().getSaveUserCardHash());
                // The list is fetched only after the hashes are set, with the overlay shown.
                getPayuCards(true, payuHashes);
            }

            @Override
            public void onFailure(Call<HashBean> call, Throwable t) {
                LogUtil.e(TAG + t.getCause());
                if (objUtils.checkCause(t)) {
                    getPayuHash();
                }
            }
        });
    }
    //endregion

    //region getPayuCards
    /*
     * This method will call when we try to get cards list from the payu
     *
     */
    private void getPayuCards(boolean isShowProgressBar, PayuHashes payuHashes) {
        if (isShowProgressBar) {
            try {
                llProgress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map<String, String> postParam = new HashMap<>();
        // The request has the credentials string, the merchant key, the get-card command constant
        // and the stored-cards hash; the organization key is not sent.
        postParam.put(objConstant.VAR1, objSessionManager.getStringDetail(objConstant.KEY_MERCHANT_KEY) + ":" + objSessionManager.getStringDetail(objConstant.KEY_USER_ID));
        postParam.put(objConstant.KEY, objSessionManager.getStringDetail(objConstant.KEY_MERCHANT_KEY));
        postParam.put(objConstant.COMMAND, objConstant.COMMAND_GET_CARD);
        postParam.put(objConstant.HASH, payuHashes.getStoredCardsHash());
        LogUtil.e(TAG +postParam.toString());
        ApiHandler.getApiService(this).getPayuCards(postParam).enqueue(new Callback<PayuCardBean>() {
            @Override
            public void onResponse(Call<PayuCardBean> call, Response<PayuCardBean> response) {
                llProgress.setVisibility(View.GONE);
                // Unlike the other fetches, the body null check is joined to the 200 check, status
                // comes from getStatus instead of getResponseStatus, and 401 has no branch.
                if (response.code() == 200 && response.body()!=null) {
                    LogUtil.e(TAG + response.body().toString());
                    if (response.body().getStatus().equals("1")) {
                        if (response.body().getPayuCardMap().size() > 0) {
                            ArrayList<CardDetailBean.CardList> list = new ArrayList<>();
                            // Each map entry becomes one CardList: the card token as card_id, the
                            // brand, the name on card as customer, and the last four characters of
                            // the card number as last4. Example: a number of length 16 gives
                            // substring(12, 16). List positions follow the map's iteration order,
                            // and checkCard's stored position refers to that order.
                            for (Map.Entry<String, PayuCardBean.PayuCard> entry : response.body().getPayuCardMap().entrySet()) {
                                // This local bean hides the field. It exists only because CardList
                                // is an inner class, and creating one needs an enclosing
                                // CardDetailBean instance.
                                CardDetailBean cardDetailBean = new CardDetailBean();
                                CardDetailBean.CardList cardList = cardDetailBean.new CardList();
                                cardList.setCard_id(entry.getValue().getCardToken());
                                cardList.setBrand(entry.getValue().getCardBrand());
                                cardList.setCustomer(entry.getValue().getNameOnCard());
                                cardList.setLast4(entry.getValue().getCardNo().substring(entry.getValue().getCardNo().length() - 4,entry.getValue().getCardNo().length()));
                                // A failed expiry parse is only printed; the card is still added,
                                // without its expiry fields set.
                                try {
                                    cardList.setExp_month(Integer.parseInt(entry.getValue().getExpiryMonth()));
                                    cardList.setExp_year(Integer.parseInt(entry.getValue().getExpiryYear()));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                list.add(cardList);
                            }
                            tvNocard.setVisibility(View.GONE);
                            // The loop's local bean is out of scope here, so this assignment goes
                            // to the field shared by selection, confirm and delete.
                            cardDetailBean.cardLists = list;
                            if (cardDetailBean != null && cardDetailBean.cardLists != null && cardDetailBean.cardLists.size() > 0) {
                                for (int i = 0; i < cardDetailBean.cardLists.size(); i++) {
                                    if (checkCard(i, cardDetailBean.cardLists.get(i))) {
                                        CardDetailBean.CardList card = cardDetailBean.cardLists.get(i);
                                        card.setChecked(true);
                                        cardDetailBean.cardLists.set(i, card);
                                    }
                                }
                                cardListAdapter = new CardListAdapter(CardListActivity.this, cardDetailBean.cardLists);
                                listCard.setAdapter(cardListAdapter);
                            }
                        } else {
                            tvNocard.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(CardListActivity.this, AddCardPaypalActivity.class);
                            intent.putExtra(objConstant.KEY_ADD_CARD, "");
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        }
                    } else{
                        if (!isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PayuCardBean> call, Throwable t) {
                LogUtil.e(TAG + t.getCause());
                if (objUtils.checkCause(t)) {
                    // The retry reuses the same hashes, so no new hash request is made.
                    getPayuCards(false, payuHashes);
                } else {
                    llProgress.setVisibility(View.GONE);
                }
            }
        });
    }
    //endregion

    //region deletePayuCard
    /*
     * This method will call when we try to delete the card from the payu
     *
     */
    private void deletePayuCard(boolean isShowProgressBar,final int position) {
        // Deletes one stored card by token. The card at the position is sent as VAR2, with the
        // same credentials string as VAR1, the delete command and the delete-card hash from
        // payuHashes.
        if (isShowProgressBar) {
            try {
                llProgress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map<String, String> postParam = new HashMap<>();
        postParam.put(objConstant.VAR1, objSessionManager.getStringDetail(objConstant.KEY_MERCHANT_KEY) + ":" + objSessionManager.getStringDetail(objConstant.KEY_USER_ID));
        postParam.put(objConstant.VAR2, cardDetailBean.cardLists.get(position).card_id.trim());
        postParam.put(objConstant.KEY, objSessionManager.getStringDetail(objConstant.KEY_MERCHANT_KEY));
        postParam.put(objConstant.COMMAND, objConstant.COMMAND_DELETE_CARD);
        postParam.put(objConstant.HASH, payuHashes.getDeleteCardHash());
        LogUtil.e(TAG +postParam.toString());
        ApiHandler.getApiService(this).deletePayuCard(postParam).enqueue(new Callback<PayuCardBean>() {
            @Override
            public void onResponse(Call<PayuCardBean> call, Response<PayuCardBean> response) {
                llProgress.setVisibility(View.GONE);
                if (response.code() == 200 && response.body()!=null) {
                    LogUtil.e(TAG + response.body().toString());
                    // Status "1" removes the card locally through manageDeleteCard; any other
                    // status shows the message unless the activity is finishing.
                    if (response.body().getStatus().equals("1")) {
                        manageDeleteCard(position);
                    }else if(!isFinishing()){
                        objUtils.showOk(response.body().getMessage());
                    }
                }
            }


            @Override
            public void onFailure(Call<PayuCardBean> call, Throwable t) {
                LogUtil.e(TAG + t.getCause());
                if (objUtils.checkCause(t)) {
                    // Retries the same position without the overlay when checkCause allows it.
                    deletePayuCard(false, position);
                } else {
                    llProgress.setVisibility(View.GONE);
                }
            }
        });
    }
    //endregion


    //region getBrainTreeCard
    private void getBrainTreeCard(boolean isShowProgressBar) {
        // Lists "braintree" cards with the organization key, with the same response handling as
        // getAllPaypalCard, including the empty-list jump to AddCardPaypalActivity.
        if (isShowProgressBar) {
            try {
                llProgress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map<String, String> postParam = new HashMap<>();
        postParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + postParam.toString());
        ApiHandler.getApiService(this).getBrainTreeCardAPI(postParam).enqueue(new Callback<CardDetailBean>() {

            @Override
            public void onResponse(Call<CardDetailBean> call, Response<CardDetailBean> response) {
                llProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        if (response.body().cardLists != null && response.body().cardLists.size() > 0) {
                            tvNocard.setVisibility(View.GONE);
                            cardDetailBean.cardLists = response.body().cardLists;
                            if (cardDetailBean != null && cardDetailBean.cardLists != null && cardDetailBean.cardLists.size() > 0) {
                                for (int i = 0; i < cardDetailBean.cardLists.size(); i++) {
                                    if (checkCard(i, cardDetailBean.cardLists.get(i))) {
                                        CardDetailBean.CardList card = cardDetailBean.cardLists.get(i);
                                        card.setChecked(true);
                                        cardDetailBean.cardLists.set(i, card);
                                    }
                                }
                                cardListAdapter = new CardListAdapter(CardListActivity.this, cardDetailBean.cardLists);
                                listCard.setAdapter(cardListAdapter);
                            }
                        } else {
                            tvNocard.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(CardListActivity.this, AddCardPaypalActivity.class);
                            intent.putExtra(objConstant.KEY_ADD_CARD, "");
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        }

                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                }else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<CardDetailBean> call, Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                if (objUtils.checkCause(t)) {
                    // The retry passes false, so no second overlay appears.
                    getBrainTreeCard(false);
                } else {
                    llProgress.setVisibility(View.GONE);
                }
            }
        });
    }
    //endregion

    //region getMoipCard
    private void getMoipCard(boolean isShowProgressBar) {
        // Lists "moip" cards with the organization key, with the same response handling as
        // getAllPaypalCard.
        if (isShowProgressBar) {
            try {
                llProgress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map<String, String> postParam = new HashMap<>();
        postParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + postParam.toString());
        ApiHandler.getApiService(this).getMoipCardAPI(postParam).enqueue(new Callback<CardDetailBean>() {

            @Override
            public void onResponse(Call<CardDetailBean> call, Response<CardDetailBean> response) {
                llProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        if (response.body().cardLists != null && response.body().cardLists.size() > 0) {
                            tvNocard.setVisibility(View.GONE);
                            cardDetailBean.cardLists = response.body().cardLists;
                            if (cardDetailBean != null && cardDetailBean.cardLists != null && cardDetailBean.cardLists.size() > 0) {
                                for (int i = 0; i < cardDetailBean.cardLists.size(); i++) {
                                    if (checkCard(i, cardDetailBean.cardLists.get(i))) {
                                        CardDetailBean.CardList card = cardDetailBean.cardLists.get(i);
                                        card.setChecked(true);
                                        cardDetailBean.cardLists.set(i, card);
                                    }
                                }
                                cardListAdapter = new CardListAdapter(CardListActivity.this, cardDetailBean.cardLists);
                                listCard.setAdapter(cardListAdapter);
                            }
                        } else {
                            tvNocard.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(CardListActivity.this, AddCardPaypalActivity.class);
                            intent.putExtra(objConstant.KEY_ADD_CARD, "");
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        }

                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                }else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<CardDetailBean> call, Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                if (objUtils.checkCause(t)) {
                    // The retry passes false, so no second overlay appears.
                    getMoipCard(false);
                } else {
                    llProgress.setVisibility(View.GONE);
                }
            }
        });
    }
    //endregion

    //region getPayStackCard
    private void getPayStackCard(boolean isShowProgressBar) {
        // Lists "paystack" cards with the organization key, with the same response handling as
        // getAllPaypalCard.
        if (isShowProgressBar) {
            try {
                llProgress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map<String, String> postParam = new HashMap<>();
        postParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + postParam.toString());
        ApiHandler.getApiService(this).getPayStackCardAPI(postParam).enqueue(new Callback<CardDetailBean>() {

            @Override
            public void onResponse(Call<CardDetailBean> call, Response<CardDetailBean> response) {
                llProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        if (response.body().cardLists != null && response.body().cardLists.size() > 0) {
                            tvNocard.setVisibility(View.GONE);
                            cardDetailBean.cardLists = response.body().cardLists;
                            if (cardDetailBean != null && cardDetailBean.cardLists != null && cardDetailBean.cardLists.size() > 0) {
                                for (int i = 0; i < cardDetailBean.cardLists.size(); i++) {
                                    if (checkCard(i, cardDetailBean.cardLists.get(i))) {
                                        CardDetailBean.CardList card = cardDetailBean.cardLists.get(i);
                                        card.setChecked(true);
                                        cardDetailBean.cardLists.set(i, card);
                                    }
                                }
                                cardListAdapter = new CardListAdapter(CardListActivity.this, cardDetailBean.cardLists);
                                listCard.setAdapter(cardListAdapter);
                            }
                        } else {
                            tvNocard.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(CardListActivity.this, AddCardPaypalActivity.class);
                            intent.putExtra(objConstant.KEY_ADD_CARD, "");
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        }

                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                }else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<CardDetailBean> call, Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                if (objUtils.checkCause(t)) {
                    // The retry passes false, so no second overlay appears.
                    getPayStackCard(false);
                } else {
                    llProgress.setVisibility(View.GONE);
                }
            }
        });
    }
    //endregion

    public void deletePayStackCard(final int position) {
        // Same delete flow for "paystack": the card id at the position plus the organization key,
        // then manageDeleteCard on status "1".
        try {
            llProgress.setVisibility(View.VISIBLE);
            HashMap<String, String> postParam = new HashMap<>();
            postParam.put(objConstant.KEY_CARD_ID, cardDetailBean.cardLists.get(position).card_id.trim());
            postParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
            LogUtil.e(TAG + postParam.toString());
            ApiHandler.getApiService(this).deletePayStackCardAPI(postParam).enqueue(new Callback<ResponseBean>() {

                @Override
                public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                    llProgress.setVisibility(View.GONE);
                    if (response.code() == 200) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        LogUtil.e(TAG + response.body().toString());
                        if (response.body().getResponseStatus().equals("1")) {
                            manageDeleteCard(position);
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                        } else if (response.body().getResponseStatus().equals("12")) {
                            objUtils.showOk(response.body().getMessage());
                            objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, "");
                        } else {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBean> call, Throwable t) {
                    // Failure hides the overlay and retries the same position when checkCause
                    // allows it.
                    LogUtil.e(TAG + t.toString());
                    llProgress.setVisibility(View.GONE);
                    if (objUtils.checkCause(t)) {
                        deletePayStackCard(position);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the "message_process_due_payment" event on RxBus only when the launching intent has
     * INTENT_IS_FROM_DUE_PAYMENT set to true. A missing key, missing extras or false posts
     * nothing. It is called both on Back and after a default card is saved, so either way of
     * leaving notifies the due-payment flow.
     */
    private void processDuePayment() {
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(Constant.INTENT_IS_FROM_DUE_PAYMENT) && getIntent().getExtras().getBoolean(Constant.INTENT_IS_FROM_DUE_PAYMENT)) {
            RxBus.get().post("message_process_due_payment", true);
        }
    }

}
