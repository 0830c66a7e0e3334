/*
 * Groups an activity, a command string, three other strings, a wait value and status flags into
 * one object; the constructor only stores these values.
 */
package com.brirolio.caramaps;

import android.app.Activity;

public class HTTPCommand {

    Activity activity;
    String command;
    String result;
    String type;
    String envoi;
    int wait;
    Thread httpThread;
    Boolean waiting;
    Boolean encours;
    Boolean removedialog;

    public HTTPCommand(Activity activity,String command,String result,String type, String envoi, int wait, boolean removeDialog) {
        this.activity=activity;
        this.command=command; // ordre
        this.result=result;
        this.type=type;
        this.envoi=envoi;
        this.wait=wait;
        this.removedialog=removeDialog;
        // A new command starts waiting and not in progress; httpThread stays null here.
        waiting=true;
        encours=false;
    }

}
