package com.brirolio.caramaps.geofriends;

/**
 * A person suggested as a friend. No caller reads a member of it yet: GeoTutorial3 only hands
 * the list to SuggestionsAdapter.
 */
public class Suggestion {
}
