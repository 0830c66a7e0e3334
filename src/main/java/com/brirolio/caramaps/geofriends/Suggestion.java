package com.brirolio.caramaps.geofriends;

/**
 * A person suggested as a friend: the fields of a friend, id and names (SuggestionsAdapter).
 */
public class Suggestion extends Friend {
}
