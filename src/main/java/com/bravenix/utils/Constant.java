/*
 * Holds the shared keys, codes and tuning numbers that let every sender and reader of a bundle,
 * intent, broadcast, JSON field or stored setting spell a name the same way. Nothing here runs
 * logic. The only computed values are the device details read from android.os.Build when the class
 * is first initialized. Static members are read through the class name, while the many instance
 * fields need a Constant object, and each object gets its own copy of them. Most fields are
 * neither static nor final, so any code holding the class or an instance can reassign them at
 * runtime.
 */
package com.bravenix.utils;

import android.os.Build;

/**
 * No constructor is declared, so the default no-argument one is used. Creating an instance is the
 * only way to reach the instance fields below, and each new object starts from the initial values
 * written here, whatever another instance has changed.
 */
public class Constant {
    /**
     * Request code 100 differs from the RESULT_ codes 9997 to 9999 further down, so a handler that
     * compares codes can tell a card request apart from those results.
     */
    public static final int REQUESTCODECARD = 100;
    /**
     * Payment type keys use two forms. KEY_CASH through KEY_GTPAY, KEY_SSL_COMMERZ, KEY_PAYPAL_ID
     * and KEY_PAYPAL_HERE are digit strings, while KEY_ZAIN_CASH, KEY_PAYPAL, KEY_STRIPE and the
     * others are lowercase words. A payment type therefore has to be matched with String.equals
     * against the exact field, because the whole set cannot be parsed as numbers.
     */
    public static final String KEY_CASH = "1";
    public static final String KEY_CARD = "2";
    public static final String KEY_WALLET = "3";
    public static final String KEY_PAYTM = "4";
    public static final String KEY_MCASH = "5";
    public static final String KEY_GTPAY = "6";
    public static final String KEY_ZAIN_CASH = "zaincash";
    /**
     * The digit keys in this block cover 1 through 9 once each: 7 here, 8 for KEY_PAYPAL_ID and 9
     * for KEY_PAYPAL_HERE. A further digit key that reuses one of these would make two payment
     * types compare equal.
     */
    public static final String KEY_SSL_COMMERZ = "7";
    public static final String KEY_PAYPAL = "paypal";
    public static final String KEY_PAYPAL_HERE = "9";
    public static final String KEY_PAYSTACK = "paystack";
    public static final String KEY_PAYUBIZ = "payubiz";
    public static final String KEY_STRIPE = "stripe";
    public static final String KEY_PAYPAL_ID = "8";
    public static final String KEY_BRAIN_TREE = "braintree";
    public static final String KEY_MOIP = "moip";
    /**
     * This field is static but not final, so any code can replace the log tag for the whole
     * process. Every reader then sees whichever value was assigned last.
     */
    public static String TAG = "log_tag";
    /**
     * RUN_SOCKET is a static final String with a literal value, so javac inlines it into every
     * class that uses it, and changing it means recompiling those classes. The non-final broadcast
     * and intent names below are instead read from this class each time they are used.
     */
    public static final String RUN_SOCKET = "run_socket";
    /**
     * These are broadcast action names. A receiver only gets a broadcast whose action text is
     * identical to its own, so both sides have to read the same field here.
     */
    public static String BROADCAST_CONNECTIVITY = "broadcast_connectivity";
    public static String BROADCAST_LIVE_TRACKING = "broadcast_live_tracking";
    public static String BROADCAST_UPCOMING = "broadcast_upcoming";
    /**
     * These are intent extra names. A value put into an intent under one of these names can only
     * be read back with the same name.
     */
    public static String INTENT_IS_FROM_PUSH = "intent_is_from_push";
    public static String INTENT_IS_FROM_DUE_PAYMENT = "intent_is_from_due_payment";
    public static String INTENT_TRACKING_DATA = "intent_tracking_data";
    public static String INTENT_BROADCAST = "intent_broadcast";
    /**
     * These hold the names under which settings are stored, not the settings' values.
     */
    public static String KEY_ENCRYPTION = "encryption_key";
    public static String KEY_TIME_FORMAT = "time_format";
    /**
     * Because the MESSAGE_ names are static final with literal values, they are constant
     * expressions and can be used as case labels in a switch over a String. The non-final static
     * strings above cannot be used that way.
     */
    public static final String MESSAGE_PICKUP_DATA = "message_pickup_data";
    public static final String MESSAGE_ONE_WAY_PICKUP_DATA_FOR_OUTSTATION_RIDE = "message_one_way_pickup_data_for_outstation_ride";
    public static final String MESSAGE_PICKUP_DATA_FOR_OUTSTATION_RIDE = "message_pickup_data_for_outstation_ride";
    public static final String MESSAGE_SHOW_HISTORY = "message_show_history";
    public static final String MESSAGE_SCHEDULE_TRIP_UPDATE = "message_schedule_trip_update";
    public static final String MESSAGE_SCHEDULE_TRIP_DELETE = "message_schedule_trip_delete";
    public static final String MESSAGE_OUTSTATION_KILL = "message_outstation_kill";
    public static final String MESSAGE_ALTERNATE_ROUTE = "message_alternate_route";
    public static final String MESSAGE_CLEAR_INVOICE = "message_clear_invoice";
    public static final String MESSAGE_PAYMENT = "message_payment";
    public static final String MESSAGE_DUE = "message_due";
    public static final String MESSAGE_DUE_AMOUNT_CLEARED = "message_due_amount_cleared";
    public static final String MESSAGE_SHOW_ERROR = "message_show_error";
    public static final String MESSAGE_PROCESS_DUE_PAYMENT = "message_process_due_payment";
    public static final String MESSAGE_DROPOFF_DATA = "message_dropoff_data";
    public static final String MESSAGE_PAYSTACK = "message_paystack";
    /**
     * These are bundle key names, shared by the code that packs extra data and the code that
     * unpacks it.
     */
    public static String BUNDLE_DATA = "bundle_data";
    public static String BUNDLE_EXTRA = "bundle_extra";
    /**
     * USER_TYPE, REQUEST_SCHEDULE, SCHEDULE_NORMAL, KEY_CASH and TYPE_HIRE_TAXI all hold "1". A
     * raw "1" on its own cannot show which of them it came from, so its meaning depends on the
     * field it is compared against.
     */
    public static String USER_TYPE = "1";
    /**
     * This is read from android.os.Build once, during class initialization, and then kept for the
     * life of the process. Because the field is not final, a later assignment would replace the
     * value for every reader.
     */
    public static String PHONE_MANUFACTURER = Build.MANUFACTURER;
    public static String PHONE_MODEL = Build.MODEL;
    /**
     * This is the running device's API level as an int, so it can be compared numerically. For
     * example, OS_VERSION >= 23 is true on API 23 and later.
     */
    public static int OS_VERSION = Build.VERSION.SDK_INT;
    /**
     * Trip status codes are held as strings, 1002 to 1005 and 1007 to 1010. They have to be
     * compared with equals against the status text that arrives. Comparing with == only works for
     * identical references.
     */
    public static String STATUS_REQUEST_ACCEPTED = "1002";
    public static String STATUS_DRIVER_ARRIVED = "1003";
    public static String STATUS_TRIP_STARTED = "1004";
    public static String STATUS_TRIP_ENDED = "1005";
    public static String STATUS_TRIP_REJECTED = "1007";
    public static String STATUS_DRIVER_CANCELLED_THE_TRIP = "1008";
    public static String STATUS_REQUEST_TIME_OUT = "1009";
    public static String STATUS_USER_CANCELLED_THE_TRIP = "1010";
    /**
     * SCHEDULE_ON_DEMAND is "2", while REQUEST_SCHEDULE and SCHEDULE_NORMAL are both "1". A
     * schedule value of "1" therefore equals both of the first two constants.
     */
    public static final String REQUEST_SCHEDULE = "1";
    public static final String SCHEDULE_NORMAL = "1";
    public static final String SCHEDULE_ON_DEMAND = "2";
    /**
     * These are the key names for device details, as opposed to the PHONE_ and OS_VERSION fields
     * above that hold the details themselves. DEVICE_COUNTRY_CODE has the same text,
     * "country_code", as the instance field KEY_COUNTRY_CODE.
     */
    public static String DEVICE_MANUFACTURER = "device_manufacturer";
    public static String DEVICE_MODEL = "device_model";
    public static String DEVICE_OS_VERSION = "device_os_version";
    public static String DEVICE_TOTAL_STORAGE = "device_size";
    public static String DEVICE_COUNTRY_CODE = "country_code";
    
    /**
     * INTERVAL_BANNER is 10 and INTERVAL_DRIVER_DATA further down is 5. Both are static and
     * reassignable, and no unit is recorded for either of them here.
     */
    public static int INTERVAL_BANNER = 10;
    public static String KEY_IS_TO_SHOW_REFERRAL_CREDIT = "key_is_to_show_referral_credit";
    /**
     * The result codes 9999, 9998 and 9997 differ from each other and from REQUESTCODECARD, so
     * they do not overlap when compared. Because they are not final, they are not constant
     * expressions and cannot serve as switch case labels.
     */
    public static int RESULT_PAYSTACK = 9999;
    public static int RESULT_BRAIN_TREE = 9998;
    public static int RESULT_FARE_ESTIMATE = 9997;
    public final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    /**
     * MAP_ZOOM_LEVEL is an instance int that starts at 16. Each Constant object can change its own
     * copy without affecting any other object.
     */
    public int MAP_ZOOM_LEVEL = 16;
    /**
     * KEY_ORGANIZATION and KEY in the var block both hold "key", so either one reads and writes
     * the same entry.
     */
    public String KEY_ORGANIZATION = "key";
    public String KEY_LOGIN = "Login";
    public String KEY_ANDROID = "Android";
    public String KEY_CURRENCY = "currency";
    public String KEY_IS_CREDIT_ON = "key_is_credit_on";
    public String KEY_IS_TO_DISPLAY_CREDIT = "is_to_display_credit";
    public String KEY_IS_TO_SHOW_CANCEL_REASON = "is_to_show_cancel_reason";
    public String KEY_IS_TO_SHOW_ON_TRIP_VIEW = "is_to_show_on_trip_view";
    public String KEY_CREDIT = "key_credit";
    /**
     * KEY_USER_ID ("userid") and KEY_USER_ID_ ("user_id") differ only by an underscore and name
     * two separate entries. A value written under one spelling is not found under the other.
     */
    public String KEY_USER_ID = "userid";
    public String KEY_USER_ID_ = "user_id";
    public String KEY_USER_ORGANIZATION_KEY = "user_organization_key";
    /**
     * KEY_PAYTM_REQUEST_TYPE has the same text, "request_type", as KEY_REQUEST_TYPE further down,
     * so a value written with one is found with the other.
     */
    public String KEY_PAYTM_REQUEST_TYPE = "request_type";
    public String KEY_CREDIT_ON_OFF = "credit_on_off";
    public String KEY_SERVICE_TYPE = "service_type";
    public String IS_PENDING_AMOUNT_CLEARANCE_ACCEPTED = "is_pending_amount_clearance_accepted";
    public String KEY_GTPAY_CUST_ID = "gtpay_cust_id";
    public String KEY_GTPAY_CUST_NAME = "gtpay_cust_name";
    public String KEY_GTPAY_TRANX_AMT = "gtpay_tranx_amt";
    public String KEY_GTPAY_ECHO_DATA = "gtpay_echo_data";
    public String KEY_WALLET_TOKEN = "wallet_token";
    public String KEY_WALLET_EXPIRY = "wallet_expiry";
    public String KEY_WALLET_IS_RESET = "is_reset";
    public String KEY_RIDER_ID = "rider_id";
    public String KEY_REASON = "reason";
    public String KEY_APPLIED_PROMO_CODE = "applied_promocode";
    public String KEY_SHOW_PROMOCODE_ON_CONFIRMATION = "show_promocode_on_confirmation";
    public String KEY_RESTRICTION = "key_restriction";
    public String KEY_CAR_TYPE_DATA = "key_car_type_data";
    public String KEY_ORDER_ID = "order_id";
    public String KEY_MERCHANT_ID = "merchant_id";
    public String KEY_SSO_TOKEN = "sso_token";
    public String KEY_CUSTOMER_ID = "customer_id";
    public String KEY_CHANEL_ID = "chanel_id";
    public String KEY_INDUSTRY_TYPE_ID = "industry_type_id";
    public String KEY_WEBSITE = "website";
    public String KEY_TRIP_REQUEST_ID = "trip_request_id";
    public String KEY_TRANSACION_ID = "transaction_id";
    public String KEY_TRANSACTION_AMOUNT = "transaction_amount";
    public String KEY_TRANSACTION_CURRENCY = "transaction_currency";
    public String KEY_AMOUNT = "amount";
    public String KEY_PAYTM_AMOUNT = "paytm_amount";
    /**
     * KEY_PAYTM_EMAIL and KEY_EMAIL both hold "email", and KEY_RESPONSE_MESSAGE and KEY_MESSAGE
     * both hold "message". Each pair names the same field.
     */
    public String KEY_PAYTM_EMAIL = "email";
    public String KEY_PAYTM_MOBILE = "mobile_no";
    public String KEY_PAYTM_STATE = "state";
    public String KEY_CALLBACK_URL = "callback_url";
    public String KEY_SIGNUP_BEAN = "key_signup_bean";
    public String KEY_PAYTM_ACCESS_TOKEN = "paytm_acccess_token";
    public String KEY_PAYTM_EXPIRES = "paytm_expires";
    public String KEY_BUSINESS_PROFILE = "key_business_profile";
    public String KEY_PAYMENT_TYPE_COUNT = "payment_type_count";
    public String KEY_IS_EDIT = "is_edit";
    public String KEY_RESPONSE_MESSAGE = "message";
    public String KEY_TOTAL_CREDIT = "total_credits";
    public String KEY_PAYMENTTYPE = "paymenttype";
    public String KEY_NO_CARD = "key_no_card";
    public String KEY_PAYMENT_TYPE_NAME = "payment_type_name";
    public String KEY_PROMO_CODE = "promo_code";
    public String KEY_SHOW_PAYMENT_OPTION = "show_payment_option";
    public String KEY_IS_SINGLE_PAYMENT_CARD_MODE = "is_single_payment_card_mode";
    public String KEY_ALLOW_FEEDBACKS = "allow_feedbacks";
    public String KEY_FEEDBACK_FIELD_REQUIRED = "feedback_field_required";
    /**
     * Card keys come in several spellings. KEY_CVV2 is "cvv2" and KEY_CVV is "card_cvv", so they
     * are separate entries, and KEY_NUMBER ("number") differs from KEY_CARD_NUMBER
     * ("card_number").
     */
    public String KEY_CARD_NUMBER = "card_number";
    public String KEY_REFERENCE_NUMBER = "reference_number";
    public String KEY_NUMBER = "number";
    public String KEY_EXPIRY_MONTH = "expiry_month";
    public String KEY_EXPIRY_YEAR = "expiry_year";
    public String KEY_TAX_DOCUMENT = "tax_document";
    public String KEY_CVV2 = "cvv2";
    public String KEY_GOODS_TYPE_ID = "goods_type_id";
    public String KEY_GOODS_TYPE = "goods_type_text";
    public String KEY_GOODS_RECEIVER_NAME = "goods_receiver_name";
    public String KEY_MULTIPLE_DESTINATION = "multiple_destination";
    public String KEY_GENDER = "gender";
    public String KEY_IS_TAX_ENABLE = "is_tax_enable";
    public String KEY_IS_WALLET_TOKEN_EXPIRED = "is_wallet_token_expired";
    public String KEY_BUSINESS_FIELDS_REASON = "business_field_reason";
    public String KEY_IS_BUSINESS_MODEL = "business_model";
    public String KEY_BUSINESS_PROFILE_ACTIVATED = "business_profile_acivated";
    public String KEY_IS_BUSINESS_CARD_ENABLE = "business_card_enable";
    public String KEY_RIDE_POOLING_DESTINATION = "ride_pooling_destination";
    public String KEY_RIDE_POOLING_STATUS = "ride_pooling_status";
    public String KEY_BUSINESS_OPTION_CHECKED = "key_business_option_checked";

    /**
     * These instance fields mix plain words with prefixed names, for example "is_bid_rate" for
     * KEY_BID_RATE. The constant name and its stored text do not always match.
     */
    public String KEY_EMPLOYEE_ID = "employee_id";
    public String KEY_IS_BID = "is_bid";
    public String KEY_BID_RATE = "is_bid_rate";
    public String KEY_IS_CARRY_A_BOX = "is_carry_box";
    public String KEY_CONTACTS_SOS_FEATURE = "contacts_sos_feature";
    public String KEY_REFERED_DETAILLS_LIST = "refered_detaills_list";
    public String KEY_USER_PROFILE = "user_profile";
    public String KEY_EMAIL = "email";
    public String KEY_PASSWORD = "password";
    public String KEY_DEVICE_ID = "device_id";
    public String KEY_DEVICE_TYPE = "device_type";
    public String KEY_USER_TYPE = "user_type";


    public String KEY_ESTIMATE_FARE = "estimate_fare";
    public String KEY_CALCULATED_FARE = "calculated_fare";
    /**
     * KEY_LAT and KEY_LNG use "lat" and "lng". Other fields use "long", "pick_lon", "dest_lon",
     * "latitude" and "longitude". Every spelling names a distinct field, so the reader must use
     * the same constant as the writer.
     */
    public String KEY_LAT = "lat";


    public String KEY_LNG = "lng";

    public String KEY_SUBVERSION = "sub_version";
    public String KEY_LATESTVERSION = "latest_version";
    public String KEY_LOCATION_BASED_PUSH = "location_based_push";
    public String KEY_AREA_NOTIFY = "area_notify";
    public String KEY_RIDE_POOLING = "ride_pooling";

    public String KEY_GTPAY_HASH = "gtpay_hash";
    /**
     * The social login keys all carry a "fb_" prefix. KEY_IS_FB and KEY_SOCIAL_LOGIN are plain
     * flags with their own names.
     */
    public String KEY_FB_ID = "fb_id";
    public String KEY_FB_FIRSTNAME = "fb_firstname";
    public String KEY_FB_LASTTNAME = "fb_lastname";
    public String KEY_FB_FBANAME = "fb_fbaname";
    public String KEY_FB_FBEMAIL = "fb_fbemail";
    public String KEY_IS_FB = "is_fb";
    public String KEY_SOCIAL_LOGIN = "social_login";
    public String KEY_SOCIAL_LOGIN_TYPE = "social_login_type";

    public String KEY_LONG = "long";
    public String KEY_TOKEN = "token";
    public String KEY_PHONE_CODE = "phone_code";
    public String KEY_PICKUP_LOCATION = "pickup_location";
    public String KEY_PICKUP_LOCATION_ADDRESS = "pickup_location_address";
    public String KEY_PICKUP_LOCATION_TITLE = "pickup_location_title";
    public String KEY_DROPOFF_LOCATION_TITLE = "dropoff_location_title";

    /**
     * Pickup and drop-off keys come in parallel sets for coordinates, addresses and place ids.
     * KEY_DROP_OFF_PLACE_ID is spelled "dropoff_place_id" without the middle underscore used in
     * "drop_off_lat".
     */
    public String KEY_PICKUP_LAT = "pickup_lat";
    public String KEY_PICKUP_LNG = "pickup_lng";
    public String KEY_DROP_OFF_LOCATION = "drop_off_location";
    public String KEY_DROP_OFF_LOCATION_ADDRESS = "drop_off_location_address";
    public String KEY_DROP_OFF_LAT = "drop_off_lat";
    public String KEY_DROP_OFF_LNG = "drop_off_lng";
    /**
     * KEY_DEST_LAT and KEY_DEST_LON have the same text as KEY_DESTINATION_LAT and
     * KEY_DESTINATION_LON, so each pair addresses the same entry.
     */
    public String KEY_DEST_LAT = "dest_lat";
    public String KEY_DEST_LON = "dest_lon";
    public String KEY_PICKUP_PLACE_ID = "pickup_place_id";
    public String KEY_DROP_OFF_PLACE_ID = "dropoff_place_id";
    public String KEY_CARD_ID = "card_id";
    public String KEY_CARD_TOKEN = "card_token";
    public String KEY_SELECTED_CARD_ITEM_POSITION = "selectedCardItemPosition";
    public String KEY_CUST_ID = "cust_id";
    public String KEY_BRAND = "brand";
    public String KEY_LAST_4 = "last4";
    public String KEY_PUSH_TYPE = "pushtype";
    public String KEY_REQUEST_ID = "request_id";
    public String KEY_REQUEST_TYPE = "request_type";
    public String KEY_SCHEDULE_NOTIFICATION = "schedule_notification";
    public String KEY_ALTERNATE_ROUTE = "alternateroute";
    public String KEY_CLEAR_INVOICE = "clear_invoice";
    /**
     * "iRideId", "iDriverID", "request_Id", "requestid" and "request_id" are all different
     * strings. Bundle and JSON key lookups compare case-sensitively, so each one finds only its
     * own entry.
     */
    public String KEY_RIDE_ID = "iRideId";
    public String KEY_DRIVER_ID = "iDriverID";
    public String KEY_ASSOCIATE_CODE = "associate_code";
    public String KEY_REQUEST_Id = "request_Id";
    public String KEY_DRIVER_Id = "driver_id";
    public String KEY_REQUESTID = "requestid";
    public String KEY_PREFERRED_SCHEDULE_REQUEST = "preferred_scheduled_request";
    public String KEY_PREFERRED_SCHEDULE_STATUS = "preferred_schedule_status";
    public String KEY_REFERRING_COMPENSATION = "referring_compensation";
    public String KEY_IS_APPLIED_MIN_FARE = "is_applied_min_fare";
    /**
     * Values with spaces and capitals, such as "Arrived Process" or "Trip Started", are matched
     * character for character. KEY_DRIVER_CANCEL_TRIP_ and KEY_DRIVER_CANCEL_TRIP both hold
     * "Driver Cancel Trip".
     */
    public String KEY_REMINDER = "Reminder";
    public String KEY_DRIVERUSERID = "driveruserid";
    public String KEY_IS_DRIVER_PREFERRED = "is_driver_preferred";
    public String KEY_DRIVER_USER_ID = "driver_userid";
    public String KEY_USER_ACCOUNT_ACTIVE = "user account active";
    public String KEY_USER_ACCOUNT_DELETE = "user account delete";
    public String KEY_USER_ACCOUNT_BLOCK = "user account block";
    public String KEY_ARRIVED_PROCESS = "Arrived Process";
    public String KEY_ARRIVING = "arriving";
    public String KEY_TRIP_START = "tripstart";
    public String KEY_SILENTPUSH = "silentpush";
    public String KEY_SILENT = "silent";
    public String KEY_GO_TO_REVIEW = "Give to Review";
    public String KEY_ACCEPT_REQUEST = "Accept Request";
    public String KEY_RIDEPOOLING = "ridepooling";
    public String KEY_TAXI_NOT_AVAILABLE_PROCESS = "Taxi not available Process";
    public String KEY_TRIP_STARTED = "Trip Started";
    public String KEY_DRIVER_CANCEL_TRIP_ = "Driver Cancel Trip";
    public String KEY_CHANGE_DESTINATION = "Change Destination";
    /**
     * KEY_DESTINATION_ADDRESS and KEY_DESTNATION_ADDRESS both hold "destination_address", so they
     * are interchangeable in lookups.
     */
    public String KEY_DESTINATION_ADDRESS = "destination_address";
    public String KEY_DESTINATION_LAT = "dest_lat";
    public String KEY_DESTINATION_LON = "dest_lon";
    public String KEY_LANGUAGE = "language";
    public String KEY_REFERRALCODE = "referralcode";
    public String KEY_DRIVER_ARRIVED = "Driver Arrived";
    public String KEY_SECURE_TOKEN = "securetoken";
    public String KEY_MERCHANT_KEY = "merchant_key";
    public String KEY_HEART_BEAT = "heartbeat";
    public String KEY_NEED_USER_DATA = "need_user_data";
    public String KEY_CALL_CUSTOMER_CARE = "call_customer_care";
    public String KEY_IS_REQUIRED_CAR_TYPE = "is_required_cartype";
    public String KEY_CVV = "card_cvv";


    /**
     * KEY_CONTACTS and KEY_CONTACT both hold "contacts".
     */
    public String KEY_CONTACTS = "contacts";

    public String KEY_HISTORY_DATA = "historyData";
    public String KEY_RATTING = "ratting";
    public String KEY_PREFERRED = "is_preferred";
    public String KEY_STRIPE_KEY = "stripe_key";
    public String KEY_ADD_CARD = "addCard";
    public String KEY_STRIPE_TOKEN = "stripe_token";
    public String KEY_STRIPE_CUST_ID = "stripe_cust_id";
    public String KEY_STRIPE_CARD_ID = "stripe_card_id";
    public String KEY_PICK_LAT = "pick_lat";
    public String KEY_PICK_LON = "pick_lon";
    public String KEY_COMMENT = "comment";
    public String KEY_CURRENT_PASSWORD = "currentpassword";
    public String KEY_NEW_PASSWORD = "newpassword";
    public String KEY_NAME = "name";
    public String KEY_PROFILE_PIC = "profilepic";
    public String KEY_MOBILE = "mobile";
    public String KEY_CHANGE_NUMBER = "change_number";
    public String KEY_SIGNUP_DATA = "signupData";
    public String KEY_VERIFICATION_CODE = "verificationcode";
    public String KEY_DROPOFF = "dropoff";
    public String KEY_PICK_UP = "pickup";
    public String KEY_EASTIMATE_FARE = "eastimatefare";
    public String KEY_ETA = "eta";
    /**
     * These names match fields of a Google Geocoding JSON response. The results array holds
     * entries with formatted_address, place_id and address_components. Each component has
     * long_name, short_name and a types array containing values such as locality,
     * administrative_area_level_1 or _2, postal_code or country.
     */
    public String KEY_FORMATTED_ADDRESS = "formatted_address";
    public String KEY_PLACE_ID = "place_id";
    public String KEY_CAR_ID = "car_id";
    public String KEY_COUNTRY_CODE = "country_code";
    public String KEY_RESULTS = "results";
    public String KEY_TYPES = "types";
    public String KEY_ADDRESS_COMPONENTS = "address_components";
    public String KEY_COUNTRY = "country";
    public String KEY_POSTAL_CODE = "postal_code";
    public String KEY_LONG_NAME = "long_name";
    /**
     * The pickup and drop-off city, state, country and postal code keys carry a "key_" prefix.
     * This keeps them apart from the bare geocoding names like "country" and "postal_code" above.
     */
    public String KEY_PICKUP_CITY = "key_pickup_city";
    public String KEY_PICKUP_STATE = "key_pickup_state";
    public String KEY_PICKUP_COUNTRY = "key_pickup_country";
    public String KEY_PICKUP_POSTAL_CODE = "key_pickup_postal_code";
    public String KEY_DROP_OFF_CITY = "key_drop_off_city";
    public String KEY_DROP_OFF_STATE = "key_drop_off_state";
    public String KEY_DROP_OFF_COUNTRY = "key_drop_off_country";
    public String KEY_DROP_OFF_POSTAL_CODE = "key_drop_off_postal_code";
    public String KEY_ADMINISTRATIVE_AREA_LEVEL_2 = "administrative_area_level_2";
    public String KEY_ADMINISTRATIVE_AREA_LEVEL_1 = "administrative_area_level_1";
    public String KEY_LOCALITY = "locality";
    public String KEY_SHORT_NAME = "short_name";
    public String KEY_COUNTRY_ID = "countryid";
    public String KEY_CITY = "trip_city";
    /**
     * These names match a Google Directions JSON response. routes hold legs, and each leg's
     * duration and distance objects carry a human-readable text and a numeric value. For example,
     * duration.value is given in seconds, and distance.value in metres.
     */
    public String KEY_ROUTES = "routes";
    public String KEY_LEGS = "legs";
    public String KEY_DURATION = "duration";
    public String KEY_DISTANCE = "distance";
    public String KEY_TEXT = "text";
    public String KEY_VALUE = "value";
    public String KEY_HOUR = "hour";
    public String KEY_MIN = "min";
    public String KEY_PREFERABLE = "key_preferable";
    public String KEY_CONTACT_US = "contact_us";
    public String KEY_COUNTRY_ID_ = "country_id";
    public String KEY_PAYMENT_TYPE = "payment_type";
    public String KEY_PICKUP_ADDRESS = "pickup_address";
    public String KEY_DESTNATION_ADDRESS = "destination_address";
    public String KEY_REQEST_ACCEPT = "request_Accept";
    public String KEY_START_TRIP = "start_trip";
    public String KEY_TYPE = "type";
    public String KEY_MESSAGE = "message";
    public String KEY_OTHER_LOGIN = "Other Login";
    public String KEY_DRIVER_CANCEL_TRIP = "Driver Cancel Trip";
    public String KEY_DEFAULT_CARD = "defaultcard";
    public String KEY_INVALID_CARD = "invalid_card";
    public String KEY_BUSINESS_ERROR_MESSAGE = "business_error_message";
    /**
     * CarId, BaseFare, MinuteFare, MileFare and MinimumFare are capitalised field names. They are
     * distinct from snake-case keys such as KEY_MINIMUM_FARE, which holds "key_minimum_fare".
     */
    public String KEY_CAR_ID_ = "CarId";
    public String KEY_BASE_FARE = "BaseFare";
    public String KEY_MINUTE_FARE = "MinuteFare";
    public String KEY_MILE_FARE = "MileFare";
    public String KEY_MINIMUM_FARE = "key_minimum_fare";
    public String KEY_SCREEN_SHOT = "key_screen_shot";
    public String KEY_MIN_FARE = "MinimumFare";
    public String KEY_PERCENT = "percent";
    public String KEY_ERROR_MESSAGE = "error_message";

    /**
     * There are two spellings for area pricing: camel-case "areaSpecific" and "areaPricePercent"
     * here, and snake-case "area_specific" and "area_price_percent" below. Each pair names
     * different fields.
     */
    public String KEY_AREA_SPECIFIC = "areaSpecific";
    public String KEY_AREA_PRICE_PERCENT = "areaPricePercent";


    public String KEY_AREA_SPECI = "area_specific";
    public String KEY_AREA_PRICE = "area_price_percent";

    public String KEY_CARD_BRAND = "card_brand";
    public String KEY_LAST_DIGIT = "last_digit";
    public String KEY_WITH_DESTINATION = "with_destination";
    public String KEY_WITHOUT_DESTINATION = "without_destination";
    /**
     * KEY_PIC_ID and KEY_DEST_ID hold "pick_placeid" and "dest_placeid". These differ from
     * KEY_PICKUP_PLACE_ID and KEY_DROP_OFF_PLACE_ID above, which are separate entries.
     */
    public String KEY_PREFFARED_DRIVER_ID = "prefarredID";
    public String KEY_ADMIN_CANCEL_TRIP = "admincancelrequest";
    public String KEY_DISTANCE_MESUREMENT = "dist";
    public String KEY_PIC_ID = "pick_placeid";
    public String KEY_DEST_ID = "dest_placeid";
    public String production = "production";
    public String latitude = "latitude";
    public String longitude = "longitude";
    public String KEY_CONTACT = "contacts";
    public String KEY_EMERGENCY_CONTACT_CHANGE = "key_emergency_contact_change";
    public String KEY_TITLE = "title";
    /**
     * KEY_TIP_DEFAULT is camel-case "tipDefaultIndex" while the other tip keys are snake-case.
     * KEY_IS_TIP_AVAILABLE stores its flag under "is_tip".
     */
    public String KEY_TIP_DEFAULT = "tipDefaultIndex";
    public String KEY_PAYMET_GATEWAY = "gateway";
    public String KEY_IS_TIP_AVAILABLE = "is_tip";
    public String KEY_TIP_PRICE = "tip_price";
    public String KEY_FEEDBACK_REASON_ID = "feedback_reason_id";
    public String KEY_REASON_TEXT = "reason_text";
    public String KEY_CHANGE_DESTINATION_CONFIRMATION = "change_destination";
    public String KEY_LOGOUT = "logout";
    public String KEY_PICKUP_DATE = "pickup_date";
    //Constant for Schedule trip
    public String KEY_PICKUP_DATE_GMT = "pickup_date_gmt";
    /**
     * KEY_FARE_ESTIMATE and KEY_ESTIMATE_FARE both hold "estimate_fare". KEY_EASTIMATE_FARE holds
     * "eastimatefare", a different string.
     */
    public String KEY_FARE_ESTIMATE = "estimate_fare";
    public String KEY_SCHEDULE_REQUEST_ID = "schedule_request_id";
    public String KEY_IS_TRIP_TYPE = "is_trip_type";
    public String KEY_IS_SERVICE_TYPE = "is_service_type";
    public String KEY_TRIP_WAY = "trip_way";
    public String KEY_RULE_PRICE_ID = "rule_price_id";
    public String KEY_TRIP_DAY_PACKAGE = "trip_day_package";
    /**
     * The trip start and end dates are keyed as GMT values, like KEY_PICKUP_DATE_GMT, separately
     * from the plain KEY_PICKUP_DATE.
     */
    public String KEY_TRIP_START_DATE_GMT = "trip_start_date_gmt";
    public String KEY_TRIP_END_DATE_GMT = "trip_end_date_gmt";
    public String KEY_BUSINESS_TRIP = "is_business_trip";
    public String KEY_EXPENSE_CODE = "expense_code";
    public String KEY_BUSINESS_CARD_SELECTED = "business_card_selected";
    public String KEY_RATE = "rate";
    public String KEY_PACKAGE_ID = "package_id";
    public String KEY_IS_PREFERRED_SCHEDULE_ENABLE = "is_prefer_schedule_enable";
    public String KEY_PAYTM_MINIMUM_AMOUNT = "paytm_minimun_amount";

    /**
     * MAP_DRAG_DELAY is final, so 1500 cannot change. Because it is an instance field, reading it
     * still needs a Constant object.
     */
    public final int MAP_DRAG_DELAY = 1500;
    /**
     * These are intent extra names held as instance fields. Unlike the static INTENT_ names near
     * the top, they are reached through an object.
     */
    public String INTENT_ACTIVITY = "intent_activity";
    public String INTENT_IS_MULTIPLE_ADDRESS = "intent_is_multiple_address";
    public String INTENT_DATA = "intent_data";
    public String INTENT_FLAG = "intent_flag";
    public String INTENT_RESPONSE_BEAN = "intent_response_bean";
    public String INTENT_ADDRESS = "intent_address";
    public String INTENT_PLACE_ID = "intent_place_id";
    public String INTENT_CITY = "intent_city";
    public String INTENT_COUNTRY_CODE = "intent_country_code";
    public String INTENT_EXTRAS = "intent_extras";
    public String INTENT_PREFERRED_SCHEDULE_DATA = "intent_preferred_schedule_data";
    public String INTENT_UPDATE_PREFERRED_SCHEDULE = "intent_update_preferred_schedule";
    public String INTENT_PREFERRED_THRESHOLD_TIME = "intent_preferred_threshold_time";
    public String INTENT_TAX_DATA = "intent_tax_data";
    public String INTENT_DURATION = "intent_duration";
    public String INTENT_DURATION_TEXT = "intent_duration_text";
    public String INTENT_GMT_DATE = "intent_gmt_date";
    public String INTENT_TIME_SLOT = "intent_time_slot";
    public String INTENT_PICKUP_MAX_DAYS = "intent_pickup_max_days";
    public String INTENT_PICKUP_DATA = "intent_pickup_data";
    public String INTENT_DROPOFF_DATA = "intent_dropoff_data";
    public String INTENT_DROP_OFF_MAX_DAYS = "intent_drop_off_max_days";
    public String INTENT_IS_TO_SET_GMT = "intent_is_to_set_gmt";
    public String INTENT_MINUTE_CHARGE = "intent_minute_charge";
    public String INTENT_MILE_CHARGE = "intent_mile_charge";
    public String INTENT_PAYLOAD = "intent_payload";
    public String INTENT_LBH = "intent_lbh";
    public String INTENT_GOOD_TYPE = "intent_good_type";
    public String INTENT_CATEGORY_ID = "intent_category_id";
    public String INTENT_CATEGORY = "intent_category";
    public String INTENT_INCENTIVE = "intent_incentive";
    public String INTENT_EXTRA_CHARGE_PERCENT = "intent_extra_charge_percent";
    public String INTENT_EXTRA_CHARGE = "intent_extra_charge";
    public String INTENT_IS_RENTAL = "intent_is_rental";
    public String INTENT_IS_OUTSTATION = "intent_is_outstation";
    public String INTENT_IS_RIDESHARE = "intent_is_rideshare";
    public String INTENT_OUTSTATION_SERVICE_ID = "intent_outstation_service_id";
    public String INTENT_CAR_TYPE_ID = "intent_car_type_id";
    public String INTENT_RATE = "intent_rate";
    public String INTENT_REQUEST_ID = "intent_request_id";
    public String INTENT_IS_BID_ENABLE = "intent_is_bid_enable";
    public String INTENT_CURRENT_LOCATION = "intent_current_location";

    /**
     * The codes 2001 and 2002 are strings outside the 1002 to 1010 range of the static STATUS_
     * codes, and they are instance fields rather than static ones.
     */
    public String TRIP_ALREADY_STARTED = "2001";
    public String TRIP_ALREADY_ENDED = "2002";


    /**
     * These name the OAuth 2.0 token request parameter and its client-credentials grant value,
     * spelled as that standard defines them.
     */
    public String KEY_GRANT_TYPE = "grant_type";
    public String CLIENT_CREDENTIALS = "client_credentials";

    /**
     * KEY_PAY_TM and KEY_GT_PAY are capitalised display-style strings. They do not equal the digit
     * payment keys KEY_PAYTM ("4") or KEY_GTPAY ("6").
     */
    public String KEY_PAY_TM = "Paytm";

    public String KEY_GT_PAY = "GTPay";

    /**
     * This is an instance int of 200. It is compared as a number, not as a string like most fields
     * here.
     */
    public int KEY_PAYSTACK_MINIMUM_CHARGE = 200;

    public String KEY_DEFAULT_LANGUAGE = "key_default_language";

    ////////     Payumoney Constants  //////////
    public String VAR1 = "var1";
    /**
     * The parameter names var1 through var8 are numbered in order. KEY below holds "key", the same
     * text as KEY_ORGANIZATION.
     */
    public String VAR2 = "var2";
    public String VAR3 = "var3";
    public String VAR4 = "var4";
    public String VAR5 = "var5";
    public String VAR6 = "var6";
    public String VAR7 = "var7";
    public String VAR8 = "var8";

    public String KEY = "key";
    /**
     * COMMAND names the parameter, and the three COMMAND_ values select saving, listing or
     * deleting stored cards.
     */
    public String COMMAND = "command";
    public String COMMAND_SAVE_CARD = "save_user_card";
    public String COMMAND_GET_CARD = "get_user_cards";
    public String COMMAND_DELETE_CARD = "delete_user_card";
    public String HASH = "hash";
    /**
     * PAYU_ENVIRONMENT starts at 0. As a non-final instance int, each object can hold its own
     * value.
     */
    public int PAYU_ENVIRONMENT = 0;
    ////////     Payumoney Constants  //////////


    public static final String SOCKET_TIME_OUT="SOCKET_TIME_OUT";
    /**
     * Each of these four static finals holds its own name as its value. A logged or compared
     * string therefore reads exactly like the constant it came from.
     */
    public static final String IO_EXCEPTION="IO_EXCEPTION";
    public static final String NETWORK_STATE_CHANGED="NETWORK_STATE_CHANGED";
    public static final String UNKNOWN_HOST_EXCEPTION="UNKNOWN_HOST_EXCEPTION";

    /**
     * TYPE_FLAT_RATE is "2" and TYPE_HIRE_TAXI is "1". TYPE_HIRE_TAXI equals KEY_CASH and
     * USER_TYPE, so the type has to be compared against these two fields specifically.
     */
    public String IS_SLIDER_TYPE="is_slider_type";
    public String TYPE_FLAT_RATE="2";
    public String TYPE_HIRE_TAXI="1";

    /**
     * TRAVELLING_MODE and POLY_LINE_WIDTH are static and non-final, so a change made anywhere
     * applies to every later reader in the process.
     */
    public static  String TRAVELLING_MODE="DRIVING";
    public static int POLY_LINE_WIDTH=8;

    /**
     * COMPRESS_QUALITY is 40. Android's Bitmap.compress reads quality on a 0 to 100 scale, if that
     * is where the value goes.
     */
    public static int COMPRESS_QUALITY=40;
    public static int INTERVAL_DRIVER_DATA=5;


    public String MY_ACCESS_KEY_ID="YOUR_AWS_ACCESS_KEY_ID";
    public String MY_SECRET_KEY="YOUR_AWS_SECRET_KEY";
    /**
     * OUTSTATION_DELAY_MINUTES is 45. Because its name gives the unit as minutes, converting to
     * milliseconds gives 45 × 60 × 1000 = 2,700,000.
     */
    public int OUTSTATION_DELAY_MINUTES=45;
}
