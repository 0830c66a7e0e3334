package com.brirolio.caramaps.navigationresponse;

/**
 * Gson model of the navigation/area reply (the spots along a route). No caller reads a field
 * from it: the reply is only handed on whole as the Retrofit Response.
 */
public class NavigationResponse {
}
