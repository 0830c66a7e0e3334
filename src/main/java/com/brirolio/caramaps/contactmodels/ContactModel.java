package com.brirolio.caramaps.contactmodels;

/**
 * A phone contact as ContactsService posts it (geostart/contacts/mobile). No screen of the app
 * reads or fills one, so it holds no fields.
 */
public class ContactModel {
}
