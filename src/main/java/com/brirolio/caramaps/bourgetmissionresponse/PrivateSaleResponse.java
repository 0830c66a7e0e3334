package com.brirolio.caramaps.bourgetmissionresponse;

/**
 * Reply of GET area/privatesale/status; no screen reads it.
 */
public class PrivateSaleResponse {
}
