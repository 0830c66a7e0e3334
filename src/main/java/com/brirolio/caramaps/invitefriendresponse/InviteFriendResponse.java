package com.brirolio.caramaps.invitefriendresponse;

/**
 * The reply to the contacts that ContactsService posts. Nothing reads it, so it holds no fields.
 */
public class InviteFriendResponse {
}
