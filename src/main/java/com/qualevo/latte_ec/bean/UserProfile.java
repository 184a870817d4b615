/*
 * Holds three final strings set once by the constructor; with no getters or setters, nothing here
 * reads them back.
 */
package com.qualevo.latte_ec.bean;

/**
 * The signed-in user's id, name and phone, as SignHandler builds it from a sign-in answer.
 */
public class UserProfile {

    private final String id;
    private final String name;
    private final String phone;

    public UserProfile(String id, String name, String phone) {
        this.id = id;
        this.name = name;
        this.phone = phone;
    }
}
