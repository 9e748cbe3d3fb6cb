/*
 * Gson-mapped holder for one user_cards string, with no accessors.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

public class UserCards {

    @SerializedName("user_cards")
    private String userCards;


}
