package com.brirolio.caramaps.groupchatinfomodels;

/**
 * A member of a discussion (GroupChatInfo's list): the same fields as a friend, id and names.
 */
public class Participant extends com.brirolio.caramaps.geofriends.Friend {
}
