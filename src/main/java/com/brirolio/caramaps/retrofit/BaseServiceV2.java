package com.brirolio.caramaps.retrofit;

import retrofit2.Retrofit;

/**
 * Base of the other server calls: the shared retrofit instance on the API's v2 address.
 */
public class BaseServiceV2 {

    protected static Retrofit retrofit = BaseService.create("v2/");
}
