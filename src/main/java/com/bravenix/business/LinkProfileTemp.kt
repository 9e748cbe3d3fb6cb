/*
 * Lets the user link a business profile by entering an employee code. onCreate sets up the
 * helpers, then the toolbar and the input controls. Tapping done checks that the code is not
 * blank, then sends it with the organization stored in the session. When the server reports status
 * "1", the business-profile flags and employee id are saved to the session and the user is sent to
 * MainActivity. Both the toolbar back icon and the system back press also open MainActivity and
 * close this screen.
 */
package com.bravenix.business

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import com.bravenix.MainActivity
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.ResponseBean
import com.bravenix.custom.MyEditText
import com.bravenix.custom.MyTextView
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LinkProfileTemp : AppCompatActivity(), View.OnClickListener {
    private lateinit var objUtils: Utils
    private lateinit var tvdone: MyTextView
    private lateinit var tvTitle: MyTextView
    private lateinit var edtEmployeeCode: MyEditText
    private lateinit var objSessionManager: SessionManager
    private lateinit var constant: Constant


    /**
     * Wraps the base context with the app's chosen locale before the activity attaches, so strings
     * and layouts resolve in that language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    /**
     * After the default back handling, this explicitly starts MainActivity and finishes, so
     * leaving this screen always opens MainActivity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        objUtils.hideSoftKeyboard(this)
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Only the toolbar back image registers this listener, in setToolbar. It is routed through
     * onBackPressed so both back paths behave the same.
     */
    override fun onClick(view: View) {
        when (view.id) {
            com.streetcar.rider.R.id.imgBack -> {
                onBackPressed()
            }
        }
    }

    /**
     * objUtils, constant and objSessionManager are lateinit, so they must be assigned before
     * initControl wires listeners that use them. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_profile_temp)

        objUtils = Utils(this)
        constant = SpaxiApp.getApp().constant
        objSessionManager = SessionManager(this)

        setToolbar()
        initControl()
    }

    /**
     *  To set Toolbar
     */
    private fun setToolbar() {
        val toolbar = findViewById<View>(com.streetcar.rider.R.id.tool_bar) as Toolbar
        setSupportActionBar(toolbar)

        val tvTitle = findViewById<View>(com.streetcar.rider.R.id.tvTitle) as MyTextView
        tvTitle.text = getString(R.string.lbl_link_profile)
        val imgBack = findViewById<View>(com.streetcar.rider.R.id.imgBack) as ImageView
        imgBack.setOnClickListener(this)
    }

    private fun initControl() {
        tvdone = findViewById<View>(R.id.tvdone) as MyTextView
        edtEmployeeCode = findViewById<View>(R.id.edtEmployeeCode) as MyEditText

        // The request is sent only when validation passes. Otherwise the field shows its error and
        // nothing is sent.
        tvdone.setOnClickListener {
                if (checkNameValidation()) {
                    callEmployeeCodeAPI()
                }
            }
    }

    /**
     * If no network is available, the method returns without showing a message or making a
     * request.
     */
    private fun callEmployeeCodeAPI() {
        objUtils.hideSoftKeyboard(this)
        if (objUtils.isNetworkAvailable) {
            objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loading))
            val mapData = HashMap<String, String?>()
            // The organization comes from the session and may be absent, which is why the map
            // allows null values.
            mapData[constant.KEY_USER_ORGANIZATION_KEY] = objSessionManager.getStringDetail(constant.KEY_ORGANIZATION)
            mapData[constant.KEY_ASSOCIATE_CODE] = edtEmployeeCode.text.toString()

            val handler = ApiHandler.getApiService(this)
            val call = handler.GetAssociateEmployeeCode(mapData)
            call.enqueue(object : Callback<ResponseBean> {
                override fun onResponse(call: Call<ResponseBean>, response: Response<ResponseBean>) {
                    objUtils.hideGifProgressDialog()
                    // A 200 response can still fail at the business level. Only responseStatus "1"
                    // saves the profile values and navigates; any other status shows the server's
                    // message.
                    if (response.code() == 200) {
                        if (response.body().responseStatus == "1") {
                            objSessionManager.setStringDetail(constant.KEY_BUSINESS_PROFILE_ACTIVATED,
                                "1")
                            objSessionManager.setStringDetail(constant.KEY_USER_PROFILE, "2")
                            objSessionManager.setStringDetail(constant.KEY_EMPLOYEE_ID, response.body().employeeId)
                            objUtils.showOk(resources.getString(R.string.lbl_profile_activate_sucess))
                            startActivity(Intent(this@LinkProfileTemp, MainActivity::class.java))
                            finish()
                        } else {
                            objUtils.showOk(response.body().message)
                        }
                    } else if (response.code() == 401) {
                        // A 401 is passed to Utils.setAlertMessage with the session manager, and
                        // this screen takes no further action.
                        objUtils.setAlertMessage(response.message(), this@LinkProfileTemp, objSessionManager)
                        return
                    } else {
                        // Other status codes show a generic server message to the user.
                        objUtils.showOk(getString(R.string.lbl_server_cant_be_reached))
                        return
                    }
                }

                override fun onFailure(call: Call<ResponseBean>, t: Throwable) {
                    // The progress dialog is hidden on network failure before the message is
                    // shown.
                    objUtils.hideGifProgressDialog()
                    objUtils.showOk(getString(R.string.lbl_server_cant_be_reached))
                }
            })
        }
    }

    /**
     * function for validation
     */
    private fun checkNameValidation(): Boolean {
        // Trimming with it <= ' ' removes spaces and control characters. For example, an input of
        // "   " becomes empty, sets the field error and returns false.
        var flag = true
        val employeeCode = edtEmployeeCode.text.toString().trim { it <= ' ' }
        if (employeeCode.isEmpty()) {
            edtEmployeeCode.setError(getString(R.string.msg_enter_employee_code))
            flag = false
        }
        return flag
    }

}
