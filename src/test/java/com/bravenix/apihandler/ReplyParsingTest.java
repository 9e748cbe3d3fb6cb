/*
 * Checks that a JSON login reply becomes a SignupBean through Retrofit's Gson converter. The
 * snake_case keys reach the bean's getters and ID field, and the detail array becomes the car
 * list.
 */
package com.bravenix.apihandler;

import com.bravenix.bean.SignupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

    @Test
    public void loginReplyIsReadThroughTheSerializedNames() throws Exception {
        GsonConverterFactory factory = GsonConverterFactory.create();
        // The converter needs a Retrofit instance, but the base URL is never contacted.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://backend.example/")
                .addConverterFactory(factory).build();
        // Two empty objects in detail are enough to expect a list of size 2.
        String json = "{\"response_status\":\"1\",\"message\":\"Welcome\",\"userid\":\"42\","
                + "\"user_organization_key\":\"org-1\",\"detail\":[{},{}]}";
        SignupBean bean = (SignupBean) factory.responseBodyConverter(SignupBean.class,
                new Annotation[0], retrofit).convert(ResponseBody.create(MediaType.get("application/json"), json));
        assertEquals("1", bean.getResponseStatus());
        assertEquals("Welcome", bean.getMessage());
        assertEquals("42", bean.ID);
        assertEquals(2, bean.getCarListBeen().size());
    }
}
