package com.brirolio.caramaps.loginmodels;

/**
 * Reply of a login (session, sociallogin): error 0 with the user's token in data, or an error
 * code and its message.
 */
public class LoginResponse {

    private int error;
    private String message;
    private Data data;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private String token;

        public String getToken() {
            return token;
        }
    }
}
