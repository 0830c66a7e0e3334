package com.brirolio.caramaps.invitefrdstodiscussionresponse;

/**
 * A friend who can be invited into a discussion: the fields of any friend, id and names.
 */
public class Friend extends com.brirolio.caramaps.geofriends.Friend {
}
