package com.brirolio.caramaps.models;

/**
 * Body of a password reset request: {"email": "..."}.
 */
public class EmailModel {

    private String email;

    public EmailModel(String email) {
        this.email = email;
    }
}
