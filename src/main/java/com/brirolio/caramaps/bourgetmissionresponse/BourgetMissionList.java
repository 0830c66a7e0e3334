package com.brirolio.caramaps.bourgetmissionresponse;

/**
 * Reply of GET bourget/play (the event's missions); no screen reads it.
 */
public class BourgetMissionList {
}
