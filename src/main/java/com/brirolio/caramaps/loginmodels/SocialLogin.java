/*
 * A plain bean of five strings with a getter and setter each. Nothing is checked or converted, so
 * every value set is the value later read.
 */
package com.brirolio.caramaps.loginmodels;

/**
 * The identity that a Facebook or Google sign-in hands back, sent to the server as sociallogin.
 */
public class SocialLogin {

    /**
     * No field has a default, so a value that is never set stays null.
     */
    private String email;
    private String firstname;
    private String lastname;
    private String provider;
    private String provider_id;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public void setProvider_id(String provider_id) {
        this.provider_id = provider_id;
    }
}
